package com.sellenex.xunjian.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One unit of a task as the patrol API sends it.
 */
public class UnitNumBean {
    private String ipu_id;
    private String title;

    public static List<UnitNumBean> arrayUnitNumBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<List<UnitNumBean>>() {
        }.getType());
    }

    public String getIpu_id() {
        return ipu_id;
    }

    public String getTitle() {
        return title;
    }
}

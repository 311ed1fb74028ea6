/*
 * Holds one task from the patrol API; Gson fills it from JSON fields named exactly like its
 * fields.
 */
package com.sellenex.xunjian.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One task as the patrol API sends it.
 */
public class TaskBean {
    private String it_id;
    private String title;
    private String end_time;

    /**
     * Parses a JSON array into a list of tasks; any field missing from an element stays null.
     */
    public static List<TaskBean> arrayTaskBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<List<TaskBean>>() {
        }.getType());
    }

    public String getIt_id() {
        return it_id;
    }

    public String getTitle() {
        return title;
    }

    public String getEnd_time() {
        return end_time;
    }
}

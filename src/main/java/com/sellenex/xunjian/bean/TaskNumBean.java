/*
 * Task number bean that Gson parses from one object or from an array. Identity rests on itc_id
 * alone, so beans work as keys in sets and maps.
 */
package com.sellenex.xunjian.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A task's number as the patrol API sends it. Two are equal when their itc_id is.
 */
public class TaskNumBean {
    private String itc_id;
    private String task_no;

    public static TaskNumBean objectFromData(String str) {
        return new Gson().fromJson(str, TaskNumBean.class);
    }

    public static List<TaskNumBean> arrayTaskNumBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<List<TaskNumBean>>() {
        }.getType());
    }

    public String getItc_id() {
        return itc_id;
    }

    public String getTask_no() {
        return task_no;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null itc_id into text, so two beans with null ids compare equal.
        return o instanceof TaskNumBean && String.valueOf(itc_id).equals(String.valueOf(((TaskNumBean) o).itc_id));
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so beans that are equal always share a hash
        // code.
        return String.valueOf(itc_id).hashCode();
    }
}

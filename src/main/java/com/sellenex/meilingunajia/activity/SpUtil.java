package com.sellenex.meilingunajia.activity;

import android.content.Context;

import com.sellenex.meilingunajia.MyApplication;

/**
 * The app's SharedPreferences. save_id, user_id and session_rndid are written at sign-in, outside
 * this program.
 */
public class SpUtil {

    public static String getString(String key, String defValue) {
        return MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }
}

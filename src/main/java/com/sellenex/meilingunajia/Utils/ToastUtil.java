/*
 * Shows a short toast through the application context that MyApplication keeps, so a caller needs
 * no activity or context of its own.
 */
package com.sellenex.meilingunajia.Utils;

import com.sellenex.meilingunajia.MyApplication;
import com.sellenex.meilingunajia.constant.Futil;

public class ToastUtil {

    public static void show(String text) {
        Futil.showToast(MyApplication.getContext(), text);
    }
}

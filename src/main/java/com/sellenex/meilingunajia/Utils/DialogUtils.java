/*
 * Returns a new MyDialog, the loading dialog, on every call; nothing is cached or shown here.
 */
package com.sellenex.meilingunajia.Utils;

import android.content.Context;

import com.sellenex.meilingunajia.view.MyDialog;

public class DialogUtils {

    public static MyDialog GetDialog(Context context) {
        return new MyDialog(context);
    }
}

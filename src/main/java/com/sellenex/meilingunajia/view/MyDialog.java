package com.sellenex.meilingunajia.view;

import android.app.Dialog;
import android.content.Context;

import com.sellenex.meilingunajia.R;

/**
 * The loading dialog shown while a request runs.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }
}

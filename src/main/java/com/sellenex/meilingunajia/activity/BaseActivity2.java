package com.sellenex.meilingunajia.activity;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseActivity2 extends BaseActivity {
    protected Context context = this;

    public void setLeftImageView1(RelativeLayout header, int resId, View.OnClickListener listener, boolean visible) {
        setLeftImageView(header, resId, listener, visible);
    }
}

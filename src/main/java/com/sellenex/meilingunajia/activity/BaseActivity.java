package com.sellenex.meilingunajia.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.meilingunajia.R;

/**
 * Base of the screens. Each draws its own title bar, the layout title_bar included under a header
 * id, and sets it up here.
 */
public class BaseActivity extends FragmentActivity {

    public void setMiddleTextview(RelativeLayout header, String title) {
        ((TextView) header.findViewById(R.id.tv_middle)).setText(title);
    }

    public void setLeftImageView(RelativeLayout header, int resId, View.OnClickListener listener, boolean visible) {
        ImageView left = header.findViewById(R.id.iv_left);
        left.setImageResource(resId);
        left.setOnClickListener(listener);
        left.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows the patrol layout under a header titled 巡查 whose back arrow finishes the activity; header
 * must be found before setheader runs, because setheader puts its views into it.
 */
package com.sellenex.meilingunajia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.meilingunajia.R;

public class PatrolActivity extends BaseActivity2 {

    public RelativeLayout header;
    Intent intent;

    public void setheader() {
        setMiddleTextview(header, "巡查");
        setLeftImageView(header, R.drawable.left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }, true);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.patrol_main);
        header = findViewById(R.id.patrol_main_header);
        setheader();
    }
}

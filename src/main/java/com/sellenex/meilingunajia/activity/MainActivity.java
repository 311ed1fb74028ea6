package com.sellenex.meilingunajia.activity;

import android.os.Bundle;

import com.sellenex.meilingunajia.R;

/**
 * Launcher screen: its layout holds the patrol dashboard, ProwledFragment.
 */
public class MainActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

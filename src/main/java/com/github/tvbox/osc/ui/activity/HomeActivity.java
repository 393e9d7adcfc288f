/*
 * Start screen, built from activity_home, whose user button opens NewUserActivity.
 */
package com.github.tvbox.osc.ui.activity;

import com.github.tvbox.osc.base.BaseActivity;

import live.huaren.tv.R;

public class HomeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void init() {
        findViewById(R.id.user).setOnClickListener(v -> jumpActivity(NewUserActivity.class));
    }
}

/*
 * Shows the shared activity_page layout with no setup; MessageActivity and SettingActivity reuse
 * it unchanged.
 */
package com.github.tvbox.osc.ui.activity;

import com.github.tvbox.osc.base.BaseActivity;

import live.huaren.tv.R;

public class AboutActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_page;
    }

    @Override
    public void init() {
    }
}

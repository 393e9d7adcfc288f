/*
 * Base screen that stores itself in the static context when created, then sets the layout from
 * getLayoutId and calls init, in that order so that init can find views. context holds the most
 * recently created activity and is null until the first onCreate.
 */
package com.github.tvbox.osc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        init();
    }

    public abstract int getLayoutId();

    public abstract void init();

    public void jumpActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void jumpActivityWithBundle(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
    }
}

/*
 * Robolectric test that builds HomeActivity, draws its decor view into an ARGB bitmap, writes it
 * as a PNG to target/start.png and prints the window title and the user button text.
 */
package com.github.tvbox.osc.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import live.huaren.tv.R;

// The start: opens the launcher activity, saves a screenshot and prints its texts.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View window = home.getWindow().getDecorView();
        // Width and height come from the laid-out decor view, which setupActivity has made
        // visible.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // PNG is lossless, so the quality value of 100 is ignored; the target directory must
        // already exist.
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
        System.out.println("target/start.png: " + home.getTitle() + ", " + home.<Button>findViewById(R.id.user).getText());
    }
}

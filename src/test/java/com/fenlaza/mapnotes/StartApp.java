package com.fenlaza.mapnotes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, with the app server's stand-in (see Screen): MainActivity
 * goes through its lifecycle, gets a location fix, prints the texts on its main screen and saves a screenshot to target/mainactivity.png.
 * Run: mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends Screen {
    @Test
    public void run() throws Exception {
        start();
        fix(Config.DEFAULT_LAT + 0.004, Config.DEFAULT_LNG - 0.006);
        System.out.println("== main screen texts");
        for (TextView t : texts()) {
            if (t.getText().length() > 0) {
                System.out.println(t.getText());
            }
        }
        View decor = act.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File out = new File("target/mainactivity.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
    }
}

/*
 * Runs the app once under Robolectric, outside any assertions. Device.setUp prepares storage and
 * the data file, the activity is created and resumed, and the main looper is drained so the
 * Firestore callbacks fill models. The drawn window is then saved as a PNG.
 */
package com.telvifen.mibandwatchfaces;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.telvifen.mibandwatchfaces.Model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: registers the device stand-ins, starts MainActivity on the data file named by
 * -Dfirestore.file (default stubs/firestore.json), prints the faces listed and writes the screen
 * to target/screen.png. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // When the property is absent, the path falls back to stubs/firestore.json relative to the
        // working directory.
        Device.setUp(new File(System.getProperty("firestore.file", "stubs/firestore.json")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Model model : activity.models) {
            System.out.println(model.getId() + ": " + model.getAuthor() + ", " + model.getLanguage() + ", "
                    + model.getType() + ", " + model.getDownloads() + " downloads");
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a size, which setup() gives it by making the activity
        // visible. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG ignores the quality argument. The target folder must already exist, or opening
            // the stream fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Launches whichever activity the package manager names as the launcher, renders its decor view
 * into a bitmap with native graphics, and saves that as a PNG. The test fails if the file is empty
 * or the sampled image is a single colour. External storage stats are registered before launch so
 * that StatFs queries on that path return set block counts.
 */
package com.baidu.searchcraft;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the manifest's launcher activity (with the manifest's Application) and writes the first
 * screen to target/first-screen.png: mvn -o test -Dtest=FirstScreenPngTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreenPngTest {
    @Test
    public void launcherDrawsItsFirstScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View decor = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height if the decor has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        assertTrue("the first screen is blank", hasTwoColours(bitmap));
    }

    /**
     * Samples every fourth pixel in each direction against the top-left one and returns on the
     * first difference. For example, a 1080x1920 bitmap checks at most 270x480 points, and a 1x1
     * bitmap always gives false.
     */
    private static boolean hasTwoColours(Bitmap bitmap) {
        int first = bitmap.getPixel(0, 0);
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) != first) {
                    return true;
                }
            }
        }
        return false;
    }
}

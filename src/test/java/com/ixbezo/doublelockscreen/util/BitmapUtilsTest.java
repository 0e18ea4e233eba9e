/*
 * Checks BitmapUtils.decodeSampledFile: a 400x300 PNG requested at 100x100 must decode at 200x150.
 */
package com.ixbezo.doublelockscreen.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void samplesDownByPowersOfTwoWhileBothSidesStayAtLeastTheRequest() throws Exception {
        File file = folder.newFile("image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A sample size of 2 gives 200x150, where both sides are at least 100. A sample size of 4
        // would give 100x75, and 75 is below the request, so halving stops at 2.
        Bitmap sampled = BitmapUtils.decodeSampledFile(file.getPath(), 100, 100);
        assertEquals(200, sampled.getWidth());
        assertEquals(150, sampled.getHeight());
    }
}

/*
 * Renders the editor once and saves what it draws as a PNG. It fills the crop hand-over list,
 * starts the activity with the photo path as an extra and idles the main looper so queued work
 * runs. Then it draws the window's decor view into a bitmap of the same size.
 */
package com.selvero.cutpastephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (its name keeps it out of a plain test run): opens the editor under
 * Robolectric as the crop step hands over to it, with -Dcutout (an image file, decoded into
 * CropActivity.arrayList_Crop_bitmap) and -Dimage (the background photo's path, the "image"
 * extra), then writes the screen to -Dout (default target/editor.png) and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStart {

    @Test
    public void start() throws Exception {
        // Appends without clearing, so any earlier entry from the same JVM stays ahead of this
        // one; decodeFile gives null for a file it cannot decode.
        CropActivity.arrayList_Crop_bitmap.add(BitmapFactory.decodeFile(System.getProperty("cutout")));
        Intent intent = new Intent().putExtra("image", System.getProperty("image"));
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        // Lets posted work finish before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is made absolute so that the printed line names the file wherever the run
        // started.
        File out = new File(System.getProperty("out", "target/editor.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out);
    }
}

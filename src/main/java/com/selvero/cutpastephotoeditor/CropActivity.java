/*
 * Holds a static list of bitmaps that screens share without any instance; entries stay until some
 * caller clears them.
 */
package com.selvero.cutpastephotoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The crop step, which is not part of this project; only the list through which it hands its
 * cut-out to ImageEditingActivity lives here. The editor reads entry 0.
 */
public class CropActivity {

    public static ArrayList<Bitmap> arrayList_Crop_bitmap = new ArrayList<>();
}

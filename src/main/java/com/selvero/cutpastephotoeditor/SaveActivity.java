/*
 * Shows one bitmap full-screen in an ImageView built in code. It reads entry 0 of
 * ImageEditingActivity's static result list once, at creation, so that list must already be filled
 * when this screen opens.
 */
package com.selvero.cutpastephotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Opened after a save; shows the saved picture, the only bitmap in
 * ImageEditingActivity.arrayList_result_save.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView_result = new ImageView(this);
        imageView_result.setImageBitmap(ImageEditingActivity.arrayList_result_save.get(0));
        setContentView(imageView_result);
    }
}

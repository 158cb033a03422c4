/*
 * A sticker icon action that shows a short "Hello!" toast when the touch on the icon is released.
 * Press and move do nothing, and the sticker itself is left untouched.
 */
package com.selvero.cutpastephotoeditor;

import android.view.MotionEvent;
import android.widget.Toast;

import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;

/**
 * The heart icon's event: when the icon is released it greets the user.
 */
public class HelloIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Toast.makeText(stickerView.getContext(), "Hello!", Toast.LENGTH_SHORT).show();
    }
}

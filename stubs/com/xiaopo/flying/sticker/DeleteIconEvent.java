/*
 * Stand-in for the com.xiaopo.flying.sticker library, which no registry serves: a small working
 * replacement written from this project's callers.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Removes the selected sticker when released. */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}

/*
 * Stand-in for the com.xiaopo.flying.sticker library, which no registry serves: a small working
 * replacement written from this project's callers.
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * An icon on the selected sticker's frame. Its position names the corner: 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class BitmapStickerIcon {

    final Drawable drawable;
    final int position;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Half the drawable's width here; the real icon has its own settable radius.
     */
    float getRadius() {
        return drawable.getIntrinsicWidth() / 2f;
    }
}

/*
 * Stand-in for the com.xiaopo.flying.sticker library, which no registry serves: a small working
 * replacement written from this project's callers.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something that a StickerView draws over its children. It draws itself at its own size; its
 * matrix places, scales, turns and mirrors it on the view.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own space, from (0, 0) to (getWidth(), getHeight()). */
    public abstract void draw(Canvas canvas);

    /** The four corners on the view: top-left, top-right, bottom-left, bottom-right, as x, y. */
    float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    float[] getMappedCentre() {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}

/*
 * Stand-in for the com.xiaopo.flying.sticker library, which no registry serves: a small working
 * replacement written from this project's callers.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Text in one colour and alignment, over a drawable when one is set. */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        resizeText();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Lays the text out again and sizes the sticker to it; an empty text is zero wide. */
    public void resizeText() {
        // Sizes here come only from the laid-out text, whereas the library's TextSticker takes its
        // width and height from its drawable and has resizeText shrink the text size to fit inside
        // that drawable.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment).build();
    }

    @Override
    public int getWidth() {
        return staticLayout.getWidth();
    }

    @Override
    public int getHeight() {
        return staticLayout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        staticLayout.draw(canvas);
    }
}

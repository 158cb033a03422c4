/*
 * Stand-in for the com.xiaopo.flying.sticker library, which no registry serves: a small working
 * replacement written from this project's callers.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers over its children in the order added. The selected sticker shows a frame and
 * the icons; a touch on an icon goes to its event, a touch on a sticker selects and drags it.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private boolean locked, constrained, dragged;
    private float downX, downY;
    private long lastClickTime;
    private Sticker handlingSticker, lastClickedSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.DKGRAY);
        framePaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** While constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    /** Centres the sticker, selects it and reports it. */
    public void addSticker(Sticker sticker) {
        // The real view delays an add until it has been laid out; here the sticker is listed and
        // selected at once, and onSizeChanged centres it once the view has its size.
        stickers.add(sticker);
        handlingSticker = sticker;
        placeInCentre(sticker);
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
    }

    /** Centred at its own size, or scaled down to fit when it is larger than the view. */
    private void placeInCentre(Sticker sticker) {
        // The real view scales every added sticker to half the size that fits the view, enlarging
        // as well as shrinking. This stub keeps a sticker's own size and shrinks only one larger
        // than the view. A 100x100 sticker in a 320x340 view stays 100x100 here, where the real
        // view makes it 160x160.
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers added before the first layout are centred once the view has its size.
        if (oldw == 0) {
            for (Sticker sticker : stickers) {
                placeInCentre(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (handlingSticker == null) {
            return;
        }
        float[] c = handlingSticker.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, framePaint);
        for (BitmapStickerIcon icon : icons) {
            int x = (int) c[icon.position * 2], y = (int) c[icon.position * 2 + 1];
            int r = (int) icon.getRadius();
            icon.drawable.setBounds(x - r, y - r, x + r, y + r);
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragged = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.matrix);
                }
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                }
                invalidate();
                return handlingSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (handlingSticker != null
                        && (dragged || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    dragged = true;
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepCentreInside(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                } else if (handlingSticker != null && onStickerOperationListener != null) {
                    if (dragged) {
                        onStickerOperationListener.onStickerDragFinished(handlingSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(handlingSticker);
                        if (handlingSticker == lastClickedSticker && event.getEventTime()
                                - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                        }
                        lastClickedSticker = handlingSticker;
                        lastClickTime = event.getEventTime();
                    }
                }
                invalidate();
                return true;
            // Second-finger events reach this branch and are ignored, while the real view zooms
            // and turns the sticker with a two-finger pinch.
            default:
                return true;
        }
    }

    /** The selected sticker's icon under the finger, if any. */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] c = handlingSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - c[icon.position * 2], y - c[icon.position * 2 + 1]) <= icon.getRadius()) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the finger, if any. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepCentreInside(Sticker sticker) {
        float[] centre = sticker.getMappedCentre();
        sticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), centre[0])) - centre[0],
                Math.max(0, Math.min(getHeight(), centre[1])) - centre[1]);
    }

    void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        stickers.remove(sticker);
        handlingSticker = null;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
    }

    void flipCurrentSticker() {
        handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f,
                handlingSticker.getHeight() / 2f);
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(handlingSticker);
        }
    }

    /** Scales and turns about the centre by how the finger moved round it since the touch began. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        float[] centre = handlingSticker.getMappedCentre();
        float dx = event.getX() - centre[0], dy = event.getY() - centre[1];
        float downDx = downX - centre[0], downDy = downY - centre[1];
        float scale = (float) (Math.hypot(dx, dy) / Math.hypot(downDx, downDy));
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(downDy, downDx));
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, centre[0], centre[1]);
        handlingSticker.matrix.postRotate(degrees, centre[0], centre[1]);
        invalidate();
    }

    void zoomFinished() {
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }
}

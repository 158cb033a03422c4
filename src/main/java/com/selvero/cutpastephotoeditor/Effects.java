/*
 * Sets colour-matrix filters on image views. ImageView.setColorFilter replaces any filter already
 * on the view, so effects never stack on a preview. Each matrix is Android's 4x5 row-major form:
 * every output channel is a weighted sum of R, G, B and A plus an offset in 0–255 units, clamped
 * to 0–255 afterwards. applyEffect2 builds its matrix by concatenation, and the other effects pass
 * a literal array through apply.
 */
package com.selvero.cutpastephotoeditor;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters for the filter previews. Each gives its preview the matrix that the matching tap
 * handler in ImageEditingActivity draws the background with: None is handler 1, Effect n is
 * handler n+1.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        // The identity matrix, so the preview keeps its true colours while still holding a filter.
        imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix()));
    }

    // Greyscale by luminance weights.
    public static void applyEffect1(ImageView imageView) {
        // Pure red 255 becomes 0.213 × 255 ≈ 54.3 in all three channels.
        apply(imageView, new float[] {
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0, 0, 0, 1, 0, });
    }

    // Greyscale, then blue scaled by 0.8.
    public static void applyEffect2(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrix colorScale = new ColorMatrix();
        colorScale.setScale(1, 1, 0.8f, 1);
        // postConcat runs the scale after the desaturation, so a grey of 100 becomes (100, 100,
        // 80).
        colorMatrix.postConcat(colorScale);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    // Red halved, green by 0.2, blue clamped away; alpha is A - R.
    public static void applyEffect3(ImageView imageView) {
        // An opaque (200, 100, 50) gives (100, 20, 0) at alpha 255 − 200 = 55, and any blue above
        // 0 turns negative and clamps to 0.
        apply(imageView, new float[] {
                0.5f, 0, 0, 0, 0,
                0, 0.2f, 0, 0, 0,
                0, 0, -1.8f, 0, 0,
                -1, 0, 0, 1, 0, });
    }

    // Contrast of 3.2 around mid-grey.
    public static void applyEffect4(ImageView imageView) {
        // The offset is 127.5 × (1 − 3.2), so 127.5 stays fixed; 100 becomes 39.5 and 200 clamps
        // to 255.
        apply(imageView, new float[] {
                3.2f, 0, 0, 0, -280.5f,
                0, 3.2f, 0, 0, -280.5f,
                0, 0, 3.2f, 0, -280.5f,
                0, 0, 0, 1, 0, });
    }

    // Contrast of 1.5 around mid-grey.
    public static void applyEffect5(ImageView imageView) {
        // The offset is 127.5 × (1 − 1.5); 200 becomes 236.25 and 50 becomes 11.25.
        apply(imageView, new float[] {
                1.5f, 0, 0, 0, -63.75f,
                0, 1.5f, 0, 0, -63.75f,
                0, 0, 1.5f, 0, -63.75f,
                0, 0, 0, 1, 0, });
    }

    // RGB doubled, alpha halved.
    public static void applyEffect6(ImageView imageView) {
        // Any channel above 127 clamps to 255, and an opaque pixel ends at alpha 127.5.
        apply(imageView, new float[] {
                2, 0, 0, 0, 0,
                0, 2, 0, 0, 0,
                0, 0, 2, 0, 0,
                0, 0, 0, 0.5f, 0, });
    }

    // RGB doubled, alpha kept.
    public static void applyEffect7(ImageView imageView) {
        // (200, 100, 50) becomes (255, 200, 100).
        apply(imageView, new float[] {
                2, 0, 0, 0, 0,
                0, 2, 0, 0, 0,
                0, 0, 2, 0, 0,
                0, 0, 0, 1, 0, });
    }

    // Flat tint of (60, 60, 90) whose alpha is 255 minus the luminance.
    public static void applyEffect8(ImageView imageView) {
        // For (200, 100, 50) the alpha is 255 − 117.7 = 137.3, so darker source pixels show more
        // of the tint.
        apply(imageView, new float[] {
                0, 0, 0, 0, 60,
                0, 0, 0, 0, 60,
                0, 0, 0, 0, 90,
                -0.213f, -0.715f, -0.072f, 0, 255, });
    }

    // 60 off red and green, 90 off blue.
    public static void applyEffect9(ImageView imageView) {
        // (200, 100, 50) becomes (140, 40, 0), with blue clamped at 0.
        apply(imageView, new float[] {
                1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                0, 0, 0, 1, 0, });
    }

    /**
     * The array holds the 20 entries of a 4x5 matrix, row by row.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}

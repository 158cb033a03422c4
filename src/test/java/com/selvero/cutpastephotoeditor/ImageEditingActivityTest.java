/*
 * Drives ImageEditingActivity through its buttons, dialogs and sticker touches, and checks results
 * by drawing views into bitmaps and reading their pixels. Each test starts from open(), which
 * resets the static state the editor keeps across instances and starts the editor on solid-colour
 * images written to a temporary folder. The helpers click a view or deliver a result and then idle
 * the main looper, so the editor's posted work is done before any assertion. Pictures, a small
 * ContentProvider, answers the gallery query with a file path chosen by the test.
 */
package com.selvero.cutpastephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's jobs under Robolectric, started as the crop step hands over to it: a 100x100
 * cut-out on a 200x200 background, which fits the 320x340 picture area as 320x320.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    /** The filter previews' sample colour, so that a preview and its handler can be compared. */
    static final int BACKGROUND = Color.rgb(200, 100, 50);
    static final int CUT_OUT = Color.rgb(40, 200, 200);
    /**
     * (160, 170) is the middle of the 320x340 area and of the centred 100x100 cut-out, which spans
     * x 110–210 and y 120–220; at y 20 only the 320x320 background, spanning y 10–330, is drawn.
     */
    static final int CENTRE_X = 160, CENTRE_Y = 170, BACKGROUND_Y = 20;

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    ImageEditingActivity activity;

    @Before
    public void open() throws IOException {
        // Both fields are static and so outlive an activity; without this reset, a previous test's
        // gallery pick or leftover cut-out would reach this editor, which reads cut-out entry 0.
        ImageEditingActivity.ImageDecode = null;
        CropActivity.arrayList_Crop_bitmap.clear();
        CropActivity.arrayList_Crop_bitmap.add(solid(100, CUT_OUT));
        // The background is handed over as the path of a PNG file in the "image" extra.
        Intent intent = new Intent().putExtra("image", write(solid(200, BACKGROUND)));
        activity = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        idle();
        // The storage permission request is started as an activity too.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void openShowsBackgroundAndCutOutAndAsksForStorage() {
        assertEquals(CUT_OUT, screenPixel(CENTRE_X, CENTRE_Y));
        assertEquals(BACKGROUND, screenPixel(CENTRE_X, BACKGROUND_Y));
        assertTrue(new File(ImageEditingActivity.folderpath).isDirectory());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void galleryPickBecomesBackgroundAndFilterSource() throws IOException {
        Pictures.path = write(solid(50, Color.GREEN));
        // Robolectric constructs the provider itself, so Pictures reads the static path set just
        // before. Registering it under the MediaStore authority makes the editor's query of the
        // returned uri reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        pick(Activity.RESULT_OK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked file's path is kept in the static ImageDecode, which the later filter steps
        // read.
        assertEquals(Pictures.path, ImageEditingActivity.ImageDecode);
        assertEquals(Color.GREEN, screenPixel(CENTRE_X, BACKGROUND_Y));

        click(R.id.txt_filter);
        // Effect 1's handler applies no filter, so a green result shows that the filters start
        // from the picked photo, not from the opened one.
        click(R.id.imageview_effect_1);
        assertEquals(Color.GREEN, screenPixel(CENTRE_X, BACKGROUND_Y));

        // A cancelled pick must change nothing and show no toast.
        pick(Activity.RESULT_CANCELED, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertNull(ShadowToast.getLatestToast());
        // No provider is registered for this uri, so the lookup fails; the editor shows its retry
        // toast and keeps the green background.
        pick(Activity.RESULT_OK, Uri.parse("content://nobody/1"));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, screenPixel(CENTRE_X, BACKGROUND_Y));

        // An editor opened later on its own photo filters that photo, not the earlier pick.
        activity = Robolectric.buildActivity(ImageEditingActivity.class, activity.getIntent()).setup().get();
        idle();
        // ImageDecode still holds the green pick from the old editor, yet this editor must filter
        // its own photo.
        click(R.id.txt_filter);
        click(R.id.imageview_effect_1);
        assertEquals(BACKGROUND, screenPixel(CENTRE_X, BACKGROUND_Y));
    }

    @Test
    public void tappedStickerCellAddsThatSticker() {
        click(R.id.txt_emoji);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gridView = dialog.findViewById(R.id.gridview_sticker);
        // There are 113 sticker cells, so 112 is the last one.
        assertEquals(113, gridView.getAdapter().getCount());
        ImageView cell = (ImageView) gridView.getAdapter().getView(112, null, gridView);
        // A pixel of the last cell's drawable, used to recognise that sticker on screen.
        int cellColour = ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(24, 24);

        // performItemClick goes through the grid's item-click listener as a tap would. The dialog
        // must then close, and the new sticker must cover the screen centre, because stickers are
        // drawn in the order they were added.
        shadowOf(gridView).performItemClick(112);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(cellColour, screenPixel(CENTRE_X, CENTRE_Y));
    }

    @Test
    public void textTakesColourPickedWithOkNotCancel() {
        click(R.id.txt_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<SeekBar> bars = openPicker(dialog);
        // These progress values go on the picker's first two bars, in layout order.
        bars.get(0).setProgress(120);
        bars.get(1).setProgress(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        bars = openPicker(dialog);
        // When reopened, the picker starts from the value confirmed with OK.
        assertEquals(120, bars.get(0).getProgress());
        // This change is cancelled, so the text must keep the colour confirmed before.
        bars.get(0).setProgress(240);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        ((EditText) dialog.findViewById(R.id.edt_text)).setText("MMMM");
        dialog.findViewById(R.id.btn_add).performClick();
        idle();
        // Only exact matches count, so anti-aliased edges are ignored. More than 20 green pixels
        // show that the colour confirmed with OK reached the text, and no blue pixels show that
        // the cancelled change did not.
        assertTrue(count(Color.GREEN) > 20);
        assertEquals(0, count(Color.BLUE));
    }

    @Test
    public void filterPanelTogglesAndPreviewRecoloursBackground() {
        View panel = activity.findViewById(R.id.rel_imagview_effect_set);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        click(R.id.txt_filter);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Greyscale: 0.213 x 200 + 0.715 x 100 + 0.072 x 50 = 117.7 in all three channels.
        click(R.id.imageview_effect_2);
        assertColour(Color.rgb(118, 118, 118), screenPixel(CENTRE_X, BACKGROUND_Y));
        click(R.id.txt_filter);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void eachPreviewMatchesItsHandlerAndFiltersNeverStack() {
        click(R.id.txt_filter);
        int[] previews = {R.id.imageview_effect_1, R.id.imageview_effect_2, R.id.imageview_effect_3,
                R.id.imageview_effect_4, R.id.imageview_effect_5, R.id.imageview_effect_6,
                R.id.imageview_effect_7, R.id.imageview_effect_8, R.id.imageview_effect_9,
                R.id.imageview_effect_10};
        for (int preview : previews) {
            View view = activity.findViewById(preview);
            click(preview);
            ImageView background = activity.findViewById(R.id.imageview_background);
            // The background bitmap is one solid colour, so pixel (0, 0) stands for the whole
            // filtered photo. The preview's centre shows the same sample colour under the
            // preview's own filter, and the two must agree within rounding.
            assertColour(pixel(view, view.getWidth() / 2, view.getHeight() / 2),
                    ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
        }
        // Effect 2 followed by effect 1 must give back the original colour, which shows that each
        // handler filters the unfiltered photo rather than the one already shown.
        click(R.id.imageview_effect_2);
        click(R.id.imageview_effect_1);
        assertEquals(BACKGROUND, screenPixel(CENTRE_X, BACKGROUND_Y));
    }

    @Test
    public void heartGreetsAndCloseRemovesSelectedSticker() {
        // The 100x100 cut-out is centred, so its corners are 50 from the centre.
        touch(CENTRE_X - 50, CENTRE_Y + 50);
        // The bottom-left corner icon of the cut-out answers with this toast; the cut-out is
        // already selected because adding a sticker selects it.
        assertEquals("Hello!", ShadowToast.getTextOfLatestToast());
        // The top-left corner icon removes the selected cut-out, so the centre then shows the
        // background, and the editor's listener logs the deletion.
        touch(CENTRE_X - 50, CENTRE_Y - 50);
        assertEquals(BACKGROUND, screenPixel(CENTRE_X, CENTRE_Y));
        assertTrue(ShadowLog.getLogsForTag("GifHeaderParser").stream()
                .anyMatch(log -> log.msg.equals("onStickerDeleted")));
    }

    @Test
    public void saveWritesComposedPictureAndOpensSaveActivity() {
        // Without the storage permission at the start the folder is not made; saving makes it.
        new File(ImageEditingActivity.folderpath).delete();
        // Saving writes the composed picture area into folderpath.
        click(R.id.txt_save);
        File[] saved = new File(ImageEditingActivity.folderpath).listFiles();
        assertEquals(1, saved.length);
        // The saved file is named "image", then digits, then ".png".
        assertTrue(saved[0].getName().matches("image\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture uses the same coordinates as the on-screen area: the cut-out sits at
        // its centre and plain background near its top.
        assertEquals(CUT_OUT, picture.getPixel(CENTRE_X, CENTRE_Y));
        assertEquals(BACKGROUND, picture.getPixel(CENTRE_X, BACKGROUND_Y));

        // The save also starts SaveActivity; an activity built from that intent must show exactly
        // the pixels of the file.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        Activity saveActivity = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) saveActivity.findViewById(android.R.id.content)).getChildAt(0);
        // sameAs compares size, config and every pixel.
        assertTrue(picture.sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }

    @Test
    public void failedSaveOpensNothing() throws IOException {
        File folder = new File(ImageEditingActivity.folderpath);
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // A plain file now takes the folder's name, so the save cannot write into it.
        assertTrue(folder.createNewFile());
        click(R.id.txt_save);
        // A failed save must not start SaveActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removes the plain file so that later tests can make the folder again.
        folder.delete();
    }

    @Test
    public void backLeavesTheScreen() {
        click(R.id.txt_back);
        assertTrue(activity.isFinishing());
    }

    /** Answers the gallery's MediaStore query with one row whose DATA column is path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; a test sets the path before
         * registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns this single row, whatever its uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clicks the gallery button, then answers the intent the editor started for a result with the
     * given code and data uri, as the gallery app would.
     */
    void pick(int resultCode, Uri uri) {
        click(R.id.txt_gallery);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(uri));
        idle();
    }

    /**
     * Opens the colour picker from the text dialog and returns its SeekBars in layout order; the
     * picker must be the newest AlertDialog.
     */
    List<SeekBar> openPicker(Dialog textDialog) {
        textDialog.findViewById(R.id.txt_color_picker).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), bars);
        return bars;
    }

    /**
     * Walks the view tree depth-first, so the bars are collected in the order they appear in the
     * layout.
     */
    static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /**
     * Sends down and up at one point 50 ms apart with no move in between, so StickerView sees a
     * tap: it runs an icon's event or reports a click, and never drags.
     */
    void touch(float x, float y) {
        View stickerView = activity.findViewById(R.id.sticker_view);
        long now = SystemClock.uptimeMillis();
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Idles after acting, so work the editor posts runs before the next assertion.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * x and y are relative to rel_screen_short, the picture area.
     */
    int screenPixel(int x, int y) {
        return pixel(activity.findViewById(R.id.rel_screen_short), x, y);
    }

    /**
     * Counts the pixels exactly equal to the colour in a fresh drawing of the picture area.
     */
    int count(int colour) {
        View screen = activity.findViewById(R.id.rel_screen_short);
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        snapshot(screen).getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int found = 0;
        for (int pixel : pixels) {
            found += pixel == colour ? 1 : 0;
        }
        return found;
    }

    static int pixel(View view, int x, int y) {
        return snapshot(view).getPixel(x, y);
    }

    /**
     * Draws the view and its children into a bitmap of the view's current size. The view must be
     * laid out first, because createBitmap rejects a zero width or height.
     */
    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Within 2 in alpha and in each premultiplied channel, as drawing rounds them. */
    static void assertColour(int expected, int actual) {
        // Channels are compared after scaling by alpha, so at alpha 0 any colour matches. For
        // example, red 200 at alpha 128 counts as 200 × 128 / 255 ≈ 100.4.
        assertEquals(Color.alpha(expected), Color.alpha(actual), 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((expected >>> shift & 0xff) * Color.alpha(expected) / 255f,
                    (actual >>> shift & 0xff) * Color.alpha(actual) / 255f, 2);
        }
    }

    /**
     * Runs every task now queued on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap solid(int size, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * Saves the bitmap as a lossless PNG in a new file, which the TemporaryFolder rule removes
     * after the test, and returns the file's path.
     */
    String write(Bitmap bitmap) throws IOException {
        File file = temporaryFolder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}

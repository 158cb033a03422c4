/*
 * Lets the user compose a picture: the first bitmap in CropActivity.arrayList_Crop_bitmap becomes
 * a movable sticker over a background photo whose file path arrives in the "image" intent extra.
 * Toolbar buttons replace the background from the gallery, preview and apply ten colour-matrix
 * filters, and add emoji or text stickers. Save renders the whole composed layout into a PNG under
 * folderpath and opens SaveActivity. A gallery pick is stored in the static ImageDecode path, and
 * the filter panel reads it the next time it opens to rebuild background_image_bitmap, the single
 * unfiltered source that every filter draws from. The colour picker writes text_color and textAdd
 * reads it.
 */
package com.selvero.cutpastephotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvero.cutpastephotoeditor.Adapter.StickerAdapter;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ImageEditingActivity extends Activity {

    /**
     * Ten filter thumbnails in the same order as the effects wired to them, plus the view that
     * shows the background photo and any filtered result.
     */
    ImageView imageView_effect_1,imageView_effect_2,imageView_effect_3,imageView_effect_4,imageView_effect_5,imageView_effect_6,imageView_effect_7
            ,imageView_effect_8,imageView_effect_9,imageView_effect_10,imageView_background;
    /**
     * rel_screen_short is the layout captured on save. rel_imagview_effect_set is the filter
     * panel: the filter button toggles it between VISIBLE and INVISIBLE, and the gallery button
     * hides it.
     */
    RelativeLayout rel_screen_short,rel_imagview_effect_set;
    TextView txt_gallery,txt_emoji,txt_text,txt_filter,txt_back,txt_save;
    private StickerView stickerView;
    /**
     * Request code passed to startActivityForResult in galleryOpen. onActivityResult acts only on
     * results that carry it.
     */
    private static int IMG_RESULT = 1;
    /**
     * Absolute file path of the last gallery pick, or null when none has been made since onCreate.
     * Because it is static, one value is shared by every instance of this activity.
     */
    public static String ImageDecode;
    /**
     * The unfiltered background that every filter click draws from. Filtered output goes only to
     * imageView_background, so effects never stack on each other.
     */
    Bitmap background_image_bitmap;
    private TextSticker sticker;
    /**
     * Computed once when the class is loaded. It ends in a slash, so file names can be appended to
     * it directly.
     */
    public static String folderpath = Environment.getExternalStorageDirectory().toString()+"/Cut Paste Photo Editor/";
    public static File mydir,file_save_image;
    /**
     * Holds at most one bitmap, the most recent save, because the save handler clears it before
     * adding.
     */
    public static ArrayList<Bitmap> arrayList_result_save = new ArrayList<>();
    /**
     * Request code for the storage permission prompt made in onCreate.
     */
    public static final int PERM_RQST_CODE = 110;



    /**
     * Emoji drawable ids in the order the sticker grid shows them. They are copied into
     * arrayList_sticker at start.
     */
    int[] sticker_array = {R.drawable.kitkat_emoticon1, R.drawable.kitkat_emoticon2,
            R.drawable.kitkat_emoticon3, R.drawable.kitkat_emoticon4, R.drawable.kitkat_emoticon5,
            R.drawable.kitkat_emoticon6, R.drawable.kitkat_emoticon7,
            R.drawable.kitkat_emoticon8, R.drawable.kitkat_emoticon9,
            R.drawable.kitkat_emoticon10

            , R.drawable.kitkat_emoticon11,
            R.drawable.kitkat_emoticon12, R.drawable.kitkat_emoticon13,
            R.drawable.kitkat_emoticon14, R.drawable.kitkat_emoticon15,
            R.drawable.kitkat_emoticon16

            , R.drawable.kitkat_emoticon17,
            R.drawable.kitkat_emoticon18, R.drawable.kitkat_emoticon19,
            R.drawable.kitkat_emoticon20, R.drawable.kitkat_emoticon21,
            R.drawable.kitkat_emoticon22

            , R.drawable.kitkat_emoticon23,
            R.drawable.kitkat_emoticon24, R.drawable.kitkat_emoticon25,
            R.drawable.kitkat_emoticon26, R.drawable.kitkat_emoticon27,
            R.drawable.kitkat_emoticon28

            , R.drawable.kitkat_emoticon29,
            R.drawable.kitkat_emoticon30, R.drawable.kitkat_emoticon31,
            R.drawable.kitkat_emoticon32, R.drawable.kitkat_emoticon33,
            R.drawable.kitkat_emoticon34

            , R.drawable.kitkat_emoticon35,
            R.drawable.kitkat_emoticon36, R.drawable.kitkat_emoticon37,
            R.drawable.kitkat_emoticon38, R.drawable.smile_emoticon1,
            R.drawable.smile_emoticon2

            , R.drawable.smile_emoticon3,
            R.drawable.smile_emoticon4, R.drawable.smile_emoticon5,
            R.drawable.smile_emoticon6, R.drawable.smile_emoticon7,
            R.drawable.smile_emoticon8

            , R.drawable.smile_emoticon9,
            R.drawable.smile_emoticon10, R.drawable.smile_emoticon11,
            R.drawable.smile_emoticon12, R.drawable.smile_emoticon13,
            R.drawable.smile_emoticon14

            , R.drawable.smile_emoticon15,
            R.drawable.smile_emoticon16, R.drawable.smile_emoticon17,
            R.drawable.smile_emoticon18, R.drawable.smile_emoticon19,
            R.drawable.smile_emoticon20

            , R.drawable.smile_emoticon21,
            R.drawable.smile_emoticon22, R.drawable.smile_emoticon23,
            R.drawable.smile_emoticon24, R.drawable.smile_emoticon25,
            R.drawable.tag_ecoticon1, R.drawable.tag_ecoticon2,R.drawable.tag_ecoticon3,
            R.drawable.tag_ecoticon4, R.drawable.tag_ecoticon5,R.drawable.tag_ecoticon6,
            R.drawable.tag_ecoticon7,R.drawable.tag_ecoticon8,R.drawable.tag_ecoticon9,
            R.drawable.tag_ecoticon10, R.drawable.tag_ecoticon11, R.drawable.tag_ecoticon12,
            R.drawable.tag_ecoticon13, R.drawable.tag_ecoticon14, R.drawable.tag_ecoticon15,
            R.drawable.tag_ecoticon16, R.drawable.tag_ecoticon17, R.drawable.tag_ecoticon18,
            R.drawable.tag_ecoticon19, R.drawable.tag_ecoticon20, R.drawable.tag_ecoticon21,
            R.drawable.tag_ecoticon22, R.drawable.tag_ecoticon23, R.drawable.tag_ecoticon24,
            R.drawable.tag_ecoticon25, R.drawable.tag_ecoticon26, R.drawable.tag_ecoticon27,
            R.drawable.tag_ecoticon28, R.drawable.tag_ecoticon29, R.drawable.tag_ecoticon30,
            R.drawable.tag_ecoticon31, R.drawable.tag_ecoticon32, R.drawable.tag_ecoticon33,
            R.drawable.tag_ecoticon34, R.drawable.tag_ecoticon35, R.drawable.tag_ecoticon36,
            R.drawable.tag_ecoticon37, R.drawable.tag_ecoticon38, R.drawable.tag_ecoticon39,
            R.drawable.tag_ecoticon40, R.drawable.tag_ecoticon41, R.drawable.tag_ecoticon42,
            R.drawable.tag_ecoticon43, R.drawable.tag_ecoticon44, R.drawable.tag_ecoticon45,
            R.drawable.tag_ecoticon46, R.drawable.tag_ecoticon47,R.drawable.tag_ecoticon48,
            R.drawable.tag_ecoticon49, R.drawable.tag_ecoticon50};

    /**
     * Backs both StickerAdapter and the grid click handler, so a tapped grid position indexes the
     * same id that was shown in that cell.
     */
    ArrayList<Integer> arrayList_sticker = new ArrayList<Integer>();
    /**
     * Colour for the next text sticker. It starts white and changes only when the picker's OK is
     * pressed.
     */
    int text_color = Color.WHITE;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadBannerAd() and findViews(), which look up views in this layout.
        setContentView(R.layout.image_editing_activity);

        loadBannerAd();
        findViews();

        // The list is an instance field, so each new instance starts empty and receives every id
        // exactly once here.
        for (int i = 0; i < sticker_array.length; i++) {
            arrayList_sticker.add(sticker_array[i]);
        }


        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        // Creates the output folder if it is absent. mkdirs reports failure by returning false
        // rather than throwing, so onCreate carries on either way.
        mydir = new File(folderpath);
        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            Log.d("error", "dir already exists");
        }

        // Precondition: CropActivity must have put at least one bitmap in its list, or get(0)
        // throws IndexOutOfBoundsException while the screen is being built.
        Bitmap crop_bitmap_image = CropActivity.arrayList_Crop_bitmap.get(0);
        Drawable drawable = new BitmapDrawable(getResources(),crop_bitmap_image);

        // The cutout becomes an ordinary sticker, so it can be moved and edited through the same
        // sticker view as the emoji and text added later.
        stickerView.addSticker(new DrawableSticker(drawable));

        // The same extra is read again by the filter button whenever no gallery pick exists.
        String image = getIntent().getStringExtra("image");
        // A pick from an earlier editor must not become this photo's filter source.
        ImageDecode = null;
        // decodeFile returns null when the path is null or cannot be decoded, which leaves the
        // background view empty.
        background_image_bitmap = BitmapFactory.decodeFile(image);
        imageView_background.setImageBitmap(background_image_bitmap);


        txt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the panel here means the next filter tap reopens it and decodes
                // background_image_bitmap again, this time from the newly picked ImageDecode.
                rel_imagview_effect_set.setVisibility(View.INVISIBLE);
                galleryOpen();
            }
        });


        txt_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each dialog button first calls Utility.fullScreenAd with the application context
                // and then opens its dialog.
                Utility.fullScreenAd(getApplicationContext());
                stickerDialog();
            }
        });


        txt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the panel. When the panel is hidden, it is filled and shown;
                // when it is visible, the else branch only hides it.
                if(rel_imagview_effect_set.getVisibility() == View.INVISIBLE){

                    // A gallery pick takes priority over the photo from the intent. Decoding again
                    // on every opening loses nothing, because filtered results are never written
                    // back into background_image_bitmap.
                    if(ImageDecode != null){

                        background_image_bitmap = BitmapFactory.decodeFile(ImageDecode);
                    }
                    else{

                        String image = getIntent().getStringExtra("image");
                        background_image_bitmap = BitmapFactory.decodeFile(image);
                    }


                    rel_imagview_effect_set.setVisibility(View.VISIBLE);

                    // One sample image is decoded once and shared by all ten thumbnails, so the
                    // previews differ only by what each Effects call does to its view.
                    Bitmap bitmap_image_effect = BitmapFactory.decodeResource(getResources(), R.drawable.baby_girl_effect_image);

                    imageView_effect_1.setImageBitmap(bitmap_image_effect);
                    imageView_effect_2.setImageBitmap(bitmap_image_effect);
                    imageView_effect_3.setImageBitmap(bitmap_image_effect);
                    imageView_effect_4.setImageBitmap(bitmap_image_effect);
                    imageView_effect_5.setImageBitmap(bitmap_image_effect);
                    imageView_effect_6.setImageBitmap(bitmap_image_effect);
                    imageView_effect_7.setImageBitmap(bitmap_image_effect);
                    imageView_effect_8.setImageBitmap(bitmap_image_effect);
                    imageView_effect_9.setImageBitmap(bitmap_image_effect);
                    imageView_effect_10.setImageBitmap(bitmap_image_effect);


                    Effects.applyEffectNone(imageView_effect_1);
                    Effects.applyEffect1(imageView_effect_2);
                    Effects.applyEffect2(imageView_effect_3);
                    Effects.applyEffect3(imageView_effect_4);
                    Effects.applyEffect4(imageView_effect_5);
                    Effects.applyEffect5(imageView_effect_6);
                    Effects.applyEffect6(imageView_effect_7);
                    Effects.applyEffect7(imageView_effect_8);
                    Effects.applyEffect8(imageView_effect_9);
                    Effects.applyEffect9(imageView_effect_10);


                    // Listeners are set again each time the panel opens, replacing the earlier
                    // ones. Each listener creates a fresh output bitmap with the size and config
                    // of the source, then draws the source through a colour-matrix paint.
                    imageView_effect_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utility.fullScreenAd(getApplicationContext());

                            //No effect
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            1, 0, 0, 0, 0,
                                            0, 1, 0, 0, 0,
                                            0, 0, 1, 0, 0,
                                            0, 0, 0, 1, 0,
                                    } );

                            // The identity matrix passes every channel unchanged, so this puts an
                            // unfiltered copy of the source over whatever filter was showing.
                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(), background_image_bitmap.getHeight(),
                                    background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            // Drawing at 0,0 into a bitmap of equal size maps pixels one to one.
                            // The source is only read, never changed.
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;


                            imageView_background.setImageBitmap( ret );
                        }
                    });



                    imageView_effect_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Red, green and blue each become 0.213R + 0.715G + 0.072B. All three
                            // are therefore equal and the picture turns grey; pure red (255,0,0)
                            // gives about 54.3 in every channel.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            0.213f, 0.715f, 0.072f, 0, 0,
                                            0.213f, 0.715f, 0.072f, 0, 0,
                                            0.213f, 0.715f, 0.072f, 0, 0,
                                            0, 0, 0, 1, 0,
                                    } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(), background_image_bitmap.getHeight(),
                                    background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;
                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });



                    imageView_effect_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utility.fullScreenAd(getApplicationContext());

                            // setSaturation(0) turns the picture grey first. postConcat then
                            // applies the scale after that step, keeping red and green and
                            // multiplying blue by 0.8, so mid grey 128 becomes (128, 128, 102.4).
                            ColorMatrix colorMatrix = new ColorMatrix() ;
                            colorMatrix.setSaturation( 0 ) ;

                            ColorMatrix colorScale = new ColorMatrix() ;
                            colorScale.setScale( 1, 1, 0.8f, 1 ) ;

                            colorMatrix.postConcat( colorScale ) ;

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(), background_image_bitmap.getHeight(),
                                    background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;
                            Paint paint = new Paint() ;

                            paint.setColorFilter( new ColorMatrixColorFilter( colorMatrix ) ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });



                    imageView_effect_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Red is halved and green scaled by 0.2. Blue is -1.8B, which is
                            // negative for any B above 0 and so clamps to 0. Alpha becomes A minus
                            // R, so an opaque pixel with R of 100 ends at alpha 155.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter
                                    (
                                            new float[] {
                                                    0.5f, 0, 0, 0, 0,
                                                    0, 0.2f, 0, 0, 0,
                                                    0, 0, -1.8f, 0, 0
                                                    , -1, 0, 0, 1, 0,
                                            } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );
                        }
                    });




                    imageView_effect_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utility.fullScreenAd(getApplicationContext());

                            // Each colour channel becomes 3.2x - 280.5, a steep contrast boost
                            // around 127.5, which maps to itself. Inputs below about 87.7 clip to
                            // 0 and inputs above about 167.3 clip to 255.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            3.2f, 0,  0, 0, -280.5f,
                                            0, 3.2f, 0, 0, -280.5f,
                                            0, 0, 3.2f, 0, -280.5f,
                                            0, 0, 0, 1, 0, } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });




                    imageView_effect_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each colour channel becomes 1.5x - 63.75, a milder boost around the
                            // same fixed point of 127.5. An input of 42.5 maps to 0 and 212.5 maps
                            // to 255.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            1.5f, 0, 0, 0, -63.75f,
                                            0, 1.5f, 0, 0, -63.75f,
                                            0, 0, 1.5f, 0, -63.75f,
                                            0, 0, 0, 1, 0, } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });



                    imageView_effect_7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utility.fullScreenAd(getApplicationContext());

                            // Red, green and blue are doubled, so any input of 128 or more clips
                            // to 255. Alpha is halved, leaving the picture half transparent over
                            // whatever lies behind the view.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            2, 0, 0, 0, 0,
                                            0, 2, 0, 0, 0,
                                            0, 0, 2, 0, 0,
                                            0, 0, 0, 0.5f, 0, } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });


                    imageView_effect_8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Red, green and blue are doubled and alpha is kept as it is, so a
                            // channel of 100 becomes 200 and anything from 128 up saturates at
                            // 255.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            2, 0, 0, 0, 0,
                                            0, 2, 0, 0, 0,
                                            0, 0, 2, 0, 0,
                                            0, 0, 0, 1, 0,
                                            -0.1f, -0.1f, -0.1f, 0, 1 } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });



                    imageView_effect_9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utility.fullScreenAd(getApplicationContext());

                            // Colour is replaced by the constant (60, 60, 90). Alpha becomes 255
                            // minus the weighted sum used by the grey effect, so black stays
                            // opaque, white drops to about 0 and mid grey 128 ends near 127.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            0, 0, 0, 0, 60,
                                            0, 0, 0, 0, 60,
                                            0, 0, 0, 0, 90,
                                            -0.213f, -0.715f, -0.072f, 0, 255,
                                    } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });



                    imageView_effect_10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Subtracts 60 from red and green and 90 from blue, so (100, 100, 100)
                            // becomes (40, 40, 10). Any channel below its offset clips to 0.
                            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(
                                    new float[] {
                                            1, 0, 0, 0, - 60,
                                            0, 1, 0, 0, - 60,
                                            0, 0, 1, 0, - 90,
                                            0, 0, 0, 1, 0, } );

                            Bitmap ret = Bitmap.createBitmap( background_image_bitmap.getWidth(),
                                    background_image_bitmap.getHeight(), background_image_bitmap.getConfig() ) ;

                            Canvas canvas = new Canvas( ret ) ;

                            Paint paint = new Paint() ;

                            paint.setColorFilter( cm ) ;
                            canvas.drawBitmap( background_image_bitmap, 0, 0, paint ) ;

                            imageView_background.setImageBitmap( ret );

                        }
                    });

                }
                else{
                    // A second tap only hides the panel. Thumbnails and listeners stay as they are
                    // until the next opening replaces them.
                    rel_imagview_effect_set.setVisibility(View.INVISIBLE);
                }

            }
        });



        txt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.fullScreenAd(getApplicationContext());
                textDialog();
            }
        });



        // Each BitmapStickerIcon pairs a drawable with an integer argument and an event: delete
        // here, then zoom, flip and HelloIconEvent below.
        Drawable bitmapDrawable_close  = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon bitmapStickerIcon_close = new BitmapStickerIcon(bitmapDrawable_close,0);
        bitmapStickerIcon_close.setIconEvent(new DeleteIconEvent());


        Drawable drawable_scale  = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon bitmapStickerIcon_scale_icon = new BitmapStickerIcon(drawable_scale,3);
        bitmapStickerIcon_scale_icon.setIconEvent(new ZoomIconEvent());


        Drawable bitmapDrawable_flip  = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon bitmapStickerIcon_flip = new BitmapStickerIcon(bitmapDrawable_flip,1);
        bitmapStickerIcon_flip.setIconEvent(new FlipHorizontallyEvent());


        Drawable drawable_heart  = ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp);
        BitmapStickerIcon heart = new BitmapStickerIcon(drawable_heart,2);
        heart.setIconEvent(new HelloIconEvent());


        // The four icons are installed on the sticker view as a whole rather than on single
        // stickers.
        stickerView.setIcons(Arrays.asList(bitmapStickerIcon_close,bitmapStickerIcon_scale_icon,bitmapStickerIcon_flip,heart));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText("Hello, world!");
        sticker.setTextColor(Color.BLACK);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        // Every callback only writes a debug log. No sticker operation changes any state in this
        // activity.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d("GifHeaderParser", "onDoubleTapped: double tap will be with two click");
            }
        });



        // If either storage permission is missing, only write access is requested. The request is
        // asynchronous, so onCreate carries on and the save button may be tapped before the user
        // answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERM_RQST_CODE);
        }

        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole save sits in one try block, so a failure at any step from capture to
                // file writing shows the retry toast.
                try{
                    // Enabling the drawing cache renders the layout with its background and all
                    // stickers. createBitmap takes a copy of that render so the copy survives
                    // disabling the cache on the next line. A zero-sized layout yields no cache,
                    // and the copy then throws into the catch.
                    rel_screen_short.setDrawingCacheEnabled(true);
                    Bitmap bitmap= Bitmap.createBitmap(rel_screen_short.getDrawingCache());
                    rel_screen_short.setDrawingCacheEnabled(false);
                    if (arrayList_result_save.size()>0){
                        arrayList_result_save.clear();
                    }
                    arrayList_result_save.add(bitmap);
                    // A new Random is made for each save.
                    Random generator = new Random();
                    // Names run from image0 to image9999; a name already taken is drawn again, so
                    // no earlier picture is overwritten.
                    do {
                        int name = generator.nextInt(10000);
                        String fname = "image" + name + ".png";
                        file_save_image = new File(folderpath + fname);
                    } while (file_save_image.exists());
                    // The folder is made again here, as it is not made at start before the
                    // storage permission is granted.
                    mydir.mkdirs();
                    // Try-with-resources closes the stream even when compress throws, and the
                    // exception then reaches the outer catch.
                    try (FileOutputStream out = new FileOutputStream(file_save_image)) {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // result.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    // Reached only if the write completed; any exception above skips opening
                    // SaveActivity, prints the stack trace and asks the user to try again.
                    Intent intent = new Intent(ImageEditingActivity.this, SaveActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ImageEditingActivity.this, "Please try again", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Acts only on the gallery result with RESULT_OK and a non-null intent. A cancelled
            // pick leaves ImageDecode and the background as they were.
            if (requestCode == IMG_RESULT && resultCode == RESULT_OK
                    && null != data) {

                Uri uri = data.getData();
                // Asks MediaStore for the DATA column, which is the file path, because the filter
                // panel decodes the background from a path with decodeFile.
                String[] projection = { MediaStore.Images.Media.DATA };


                // query may return null; the NullPointerException that follows is caught below and
                // shown as the retry toast.
                Cursor cursor = getContentResolver().query(uri,
                        projection, null, null, null);


                try {
                    // With an empty cursor, moveToFirst returns false and getString then throws,
                    // which also ends at the toast.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    ImageDecode = cursor.getString(columnIndex);
                } finally {
                    // The finally block closes the cursor even when reading from it throws.
                    cursor.close();
                }

                // Shows the picked photo unfiltered. background_image_bitmap is not updated here;
                // it is rebuilt from ImageDecode when the filter panel next opens.
                imageView_background.setImageBitmap(BitmapFactory
                        .decodeFile(ImageDecode));


            }
        } catch (Exception e) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Shows the emoji grid in a dialog with a transparent window background. Tapping an item adds
     * that drawable as a new sticker and closes the dialog.
     */
    protected void stickerDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.sticker_dialog);

        GridView gridView = dialog.findViewById(R.id.gridview_sticker);

        StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(),arrayList_sticker);
        gridView.setAdapter(stickerAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position indexes arrayList_sticker, the same list the adapter was given, so the
                // added emoji matches the cell that was tapped.
                Drawable drawable_sticker  = ContextCompat.getDrawable(ImageEditingActivity.this, arrayList_sticker.get(position));

                stickerView.addSticker(new DrawableSticker(drawable_sticker));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the system picker for external images. The choice comes back to onActivityResult under
     * IMG_RESULT.
     */
    protected void galleryOpen(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, IMG_RESULT);
    }


    /**
     * Dialog for the text and its colour. The two controls work separately: Add reads text_color
     * at the moment it is pressed, so the colour must be chosen first.
     */
    protected void textDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_dialog);

        final TextView txt_color_plate = dialog.findViewById(R.id.txt_color_picker);
        final EditText editText = dialog.findViewById(R.id.edt_text);
        Button btn_add = dialog.findViewById(R.id.btn_add);


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is passed through as well and still adds a sticker.
                textAdd(editText.getText().toString());
                dialog.dismiss();
            }
        });


        txt_color_plate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour picker starts from the current text_color.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(ImageEditingActivity.this, text_color, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Only text stickers added after this get the new colour; stickers already
                        // placed keep theirs. Cancelling leaves text_color unchanged.
                        text_color = color;
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                colorPickerDialog.show();
            }
        });



        dialog.show();
    }

    /**
     * Builds a fresh TextSticker on each call, in text_color and centred, and hands it to the
     * sticker view. This local sticker shadows the field of the same name.
     */
    public void textAdd(String text){

        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(text_color);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // resizeText lays out the text for the sticker before it is added to the view.
        sticker.resizeText();

        stickerView.addSticker(sticker);

    }


    /**
     * Looks up the views of this screen's layout; it needs setContentView to have run first.
     */
    protected void findViews(){

        rel_screen_short = findViewById(R.id.rel_screen_short);
        txt_save = findViewById(R.id.txt_save);
        rel_imagview_effect_set = findViewById(R.id.rel_imagview_effect_set);
        txt_gallery = findViewById(R.id.txt_gallery);
        txt_filter = findViewById(R.id.txt_filter);
        txt_emoji = findViewById(R.id.txt_emoji);
        txt_text = findViewById(R.id.txt_text);
        txt_back = findViewById(R.id.txt_back);
        imageView_background = findViewById(R.id.imageview_background);
        stickerView = findViewById(R.id.sticker_view);

        // The thumbnail ids run from imageview_effect_1 to imageview_effect_10, matching the
        // fields and the order of the effects wired in the filter handler.
        imageView_effect_1 = findViewById(R.id.imageview_effect_1);
        imageView_effect_2 = findViewById(R.id.imageview_effect_2);
        imageView_effect_3 = findViewById(R.id.imageview_effect_3);
        imageView_effect_4 = findViewById(R.id.imageview_effect_4);
        imageView_effect_5 = findViewById(R.id.imageview_effect_5);
        imageView_effect_6 = findViewById(R.id.imageview_effect_6);
        imageView_effect_7 = findViewById(R.id.imageview_effect_7);
        imageView_effect_8 = findViewById(R.id.imageview_effect_8);
        imageView_effect_9 = findViewById(R.id.imageview_effect_9);
        imageView_effect_10 = findViewById(R.id.imageview_effect_10);

    }


    private void loadBannerAd() {

        // The layout must contain R.id.adView. A new default request is built each time the
        // activity is created.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}

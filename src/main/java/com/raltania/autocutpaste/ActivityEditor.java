/*
 * Runs the photo editor screen, where the cropped image in AppHelper.cropped_bitmap becomes a
 * movable layer on a square canvas with a changeable background, bitmap stickers from assets and
 * text stickers. Bottom buttons open panels (background, stickers, text style, blend) through the
 * shared expand and collapse animations, and each handler closes the other panels it lists. Camera
 * and gallery results pass through UCrop; the flag is_bg_pick decides whether the crop becomes the
 * background or goes to ActivityEraser through AppHelper.main_bitmap. The static fields filled in
 * setview let the static methods AddSticker, UpdateTextSticker and addImage be called from other
 * screens, so they only work after setview has run. Done renders mainLayout to a bitmap, saves it
 * as a PNG and opens ShareActivity.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.raltania.autocutpaste.SplashExit.activities.SecondSplashActivity;
import com.raltania.autocutpaste.SplashExit.activities.ShareActivity;
import com.raltania.autocutpaste.Utils.CompressImage;
import com.raltania.autocutpaste.Utils.MultiTouchListener;
import com.raltania.autocutpaste.Utils.RecyclerItemClickListener;
import com.raltania.autocutpaste.adapter.FontAdapter;
import com.raltania.autocutpaste.adapter.StickerAdapter;
import com.raltania.autocutpaste.stickerview.DrawableSticker;
import com.raltania.autocutpaste.stickerview.Sticker;
import com.raltania.autocutpaste.stickerview.StickerView;
import com.raltania.autocutpaste.stickerview.TextSticker;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Static fields hold the views and sizes of the most recently created editor, because the static
 * helpers reach the canvas through them; creating a second instance points them at the new
 * instance's views.
 */
public class ActivityEditor extends AppCompatActivity {
    RelativeLayout rel_ad_layout;
    int selected_color;
    ColorSeekBar colorSeekbar_txtshadow;
    SeekBar seekbar_txtshadow_radius, seekbar_txtshadow_x, seekbar_txtshadow_y;
    Button btn_stick_done;
    EditText et_sticker_text;
    boolean isPresent;
    /**
     * Set to this instance in setview; BackScreen calls finish on it after finishing the current
     * activity, so it must be set before the back dialog can be used.
     */
    public static Activity activty;
    private StickerAdapter bgAdapter;
    String[] stringarray_fontlist;
    String[] stringarray_typeface;
    LinearLayout btn_background, btn_add_img, btn_stickers, btn_text, btn_blender;
    FontAdapter fontAdapter;
    Bitmap[] background_list, sticker_list_bday, sticker_list_text, sticker_list_emogi, love_sticker_list, frnd_sticker_list, festival_sticker_list;
    RecyclerView rv_font_list, rv_background_list, rv_stickertext_list, rv_lovestickerlist_list, rv_stickerlist_frnd, rv_stickerbday_list, rv_stickeremogi_list, rv_stickerlist_festival;
    private ArrayList<View> mViews;
    /**
     * Source bitmap for the opacitySeekbar blur; addImage resets it to null each time a new image
     * layer is placed.
     */
    public static Bitmap effectBitmap;
    StickerAdapter stickerEmogiListAdapter, stickerBirthdayListAdapter, stickerTextListAdapter, stickerLoveListAdapter, stickerFrndListAdapter, stickerFestivalListAdapter;
    /**
     * Static so AddSticker and UpdateTextSticker can add or replace text stickers without an
     * instance; it refers to the sticker view found in the latest setview call.
     */
    private static StickerView stickerView;
    /**
     * Display pixel size captured in setview; addImage scales images to it, UCrop caps its output
     * at it, and width also sets both sides of the square canvas.
     */
    private static int width, height;
    private RelativeLayout mainLayout;
    private ImageView frameImage;
    /**
     * Container that receives the background (drawable or color) and every image layer added by
     * addImage; static so addImage can reach it.
     */
    private static RelativeLayout relSave;
    RelativeLayout rl_txtcolor, rl_txttype, rl_txtshadow;
    RelativeLayout rl_text_color, rl_text_font, rl_text_shadow, rl_text_close, rltv_background_close;
    RelativeLayout add_text_layout, rl_add_text, rl_blend_setting_layout, rltv_sub_change_background, rltv_open_camera, rltv_open_gallery, rltv_open_images, rltv_open_gradient, rltv_open_colorpicker;
    RelativeLayout rltv_backgroundlist, rltv_rv_backgroundlist_close;
    RelativeLayout rltv_stickertype, rltv_sticker_emoji, rltv_sticker_birthday, rltv_sticker_text, rltv_sticker_love, rltv_sticker_frnd, rltv_sticker_festival,
            rltv_stickertype_close,
            rltv_sticker_emogi_close, rltv_sticker_bday_close, rltv_sticker_text_close, rltv_sticker_love_close, rltv_sticker_frnd_close, rltv_sticker_festival_close,
            rltv_stickerlist_emogi, rltv_stickerlist_bday, rltv_stickerlist_text, rltv_stickerlist_love, rltv_stickerlist_frnd, rltv_stickerlist_festival;
    RelativeLayout rltv_txtcolor, rltv_txtcolor_close, rltv_txttype, rltv_txttype_close, rltv_txtshadow, rltv_txtshadow_close;
    ImageView back, ic_done;
    ColorSeekBar seekbar_txtcolor;
    /**
     * Routes the next UCrop result: true makes the cropped image the canvas background, false
     * sends it to ActivityEraser. The background-panel camera and gallery buttons set it to true,
     * the add-image dialog sets it to false.
     */
    boolean is_bg_pick;
    /**
     * Chooses the asset folder openImageList reads: Gradients when true, Mix when false.
     */
    boolean isGradient = false;
    File destination;
    List<Bitmap> listRes = new ArrayList<Bitmap>();
    private String cropPath;
    /**
     * Image layer the border and opacity seekbars act on; addImage sets it to the newest layer, so
     * older layers stop responding to those bars.
     */
    public static ImageView selectedImageView;
    public static Bitmap bmp_selectedPhoto;
    public static DiscreteSeekBar borderSeekbar, opacitySeekbar, alphaSeekbar;
    boolean stickerText = false;
    /**
     * While false, the text color, font and shadow buttons only show a toast instead of opening
     * their panels.
     */
    public static boolean isAddText;
    /**
     * Text sticker most recently double-tapped; UpdateTextSticker edits this instance in place.
     */
    static TextSticker textStickerEdit;
    /**
     * Text sticker that the color, font and shadow controls act on; AddSticker sets it to each new
     * sticker and UpdateTextSticker to the edited one. While it is null those controls change
     * nothing.
     */
    static TextSticker txtSticker_sticker;
    public static Activity activity;
    /**
     * Holds a color resource id only until onCreate replaces it with the resolved ARGB color,
     * since setTextShadowLayer needs a color value.
     */
    int text_shadow_color_progress = R.color.colorPrimary;
    /**
     * Shadow radius, x offset and y offset used together with the shadow color; until a bar is
     * moved the shadow uses radius 6, dx 5 and dy 4.
     */
    int text_shadow_radius_progress = 6;
    int text_shadow_x_progress = 5;
    int text_shadow_y_progress = 4;
    /**
     * Last blur or alpha-bar progress; addImage sets it to half the bar's range and the opacity
     * listener sets it to the chosen value, with 0 stored as 1.
     */
    static int seekbarProgress;
    /**
     * Set by saveImg to the target file path before writing, so it holds the path even when the
     * write then fails.
     */
    public static String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Resolves the resource id from the field initializer into an actual color before any
        // shadow listener can use it.
        text_shadow_color_progress = getResources().getColor(R.color.colorPrimary);
        setview();
    }

    private void setview() {
        // Stores this instance for BackScreen, which finishes it when the user leaves without
        // saving.
        activty = this;

        // Captures the screen size in pixels; the canvas becomes width by width and image layers
        // are scaled to width by height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Default text for the text screen; AddTextScreen clears it for new stickers and the
        // double-tap handler replaces it with the sticker's own text.
        AppHelper.sticker_text = "Enter Text";
        mainLayout = findViewById(R.id.main_layout);
        frameImage = findViewById(R.id.frameImage);
        relSave = findViewById(R.id.relSave);
        back = findViewById(R.id.back);
        ic_done = findViewById(R.id.ic_done);

        stickerView = findViewById(R.id.sticker_view);


        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveDailog();
            }
        });
        // Registers the sticker listener early so that double-tapping a text sticker opens it for
        // editing.
        StickerViewClick();
        rl_blend_setting_layout = findViewById(R.id.blend_setting_layout);
        add_text_layout = findViewById(R.id.add_text_layout);

        rl_add_text = findViewById(R.id.rl_add_text);
        rltv_sub_change_background = findViewById(R.id.rltv_sub_change_background);

        rl_txtcolor = findViewById(R.id.rl_txtcolor);
        rl_txttype = findViewById(R.id.rl_txttype);
        rl_txtshadow = findViewById(R.id.rl_txtshadow);

        rl_text_color = findViewById(R.id.rl_text_color);
        rl_text_font = findViewById(R.id.rl_text_font);
        rl_text_shadow = findViewById(R.id.rl_text_shadow);
        rl_text_close = findViewById(R.id.rl_text_close);

        rltv_sub_change_background = findViewById(R.id.rltv_sub_change_background);
        rltv_open_camera = findViewById(R.id.rltv_open_camera);
        rltv_open_gallery = findViewById(R.id.rltv_open_gallery);
        rltv_open_images = findViewById(R.id.rltv_open_images);
        rltv_open_gradient = findViewById(R.id.rltv_open_gradient);
        rltv_open_colorpicker = findViewById(R.id.rltv_open_colorpicker);
        rltv_background_close = findViewById(R.id.rltv_background_close);

        //Backgrounds List
        rltv_backgroundlist = findViewById(R.id.rltv_backgroundlist);
        rv_background_list = findViewById(R.id.rv_background_list);
        rltv_rv_backgroundlist_close = findViewById(R.id.rltv_rv_backgroundlist_close);
        rv_background_list.hasFixedSize();
        // Horizontal list of background thumbnails; its adapter and tap listener are supplied by
        // openImageList.
        rv_background_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Must run before StaticData: it looks up the emoji, birthday and text recycler views that
        // StaticData later fills with adapters, and those fields are still null until then.
        StickerBind();
        rltv_rv_backgroundlist_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_backgroundlist);
            }
        });

        // Camera for the background: the photo is written to a timestamped jpg in the camera
        // folder through the FileProvider authority "<package>.provider", and onActivityResult
        // reads it back from SecondSplashActivity.cameraPath under request code 102.
        rltv_open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_bg_pick = true;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SecondSplashActivity.cameraPath = SecondSplashActivity.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityEditor.this, getApplicationContext().getPackageName() + ".provider", new File(SecondSplashActivity.cameraPath)));
                startActivityForResult(cameraIntent, 102);
            }
        });
        // Gallery pick for the background under request code 101; is_bg_pick set here makes the
        // later crop become the canvas background.
        rltv_open_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_bg_pick = true;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 101);
            }
        });

        // Reloads the 15 Mix thumbnails and toggles the list: a visible list is closed, otherwise
        // the other panels it lists are collapsed and the list is expanded.
        rltv_open_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = false;
                background_list = null;
                openImageList();
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);

                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);

                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }

            }
        });
        // Same as the image list but with isGradient true, so openImageList reads the 15 Gradients
        // files.
        rltv_open_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                background_list = null;
                openImageList();
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);

                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);

                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }
            }
        });

        rltv_open_colorpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPicker();
            }
        });
        rltv_background_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_sub_change_background);
            }
        });

        rl_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(add_text_layout);
            }
        });

        btn_background = findViewById(R.id.btn_background);
        btn_add_img = findViewById(R.id.btn_img);
        btn_stickers = findViewById(R.id.btn_stickers);
        btn_text = findViewById(R.id.btn_text);
        btn_blender = findViewById(R.id.btn_blend);
        btn_add_img = findViewById(R.id.btn_img);
        seekbar_txtcolor = findViewById(R.id.seekbar_txtcolor);

        rltv_txtcolor_close = findViewById(R.id.rltv_txtcolor_close);
        rltv_txtcolor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses only when the panel is showing, so a second tap while it animates
                // closed does nothing.
                if (rl_txtcolor.getVisibility() == View.VISIBLE) {
                    collapse(rl_txtcolor);
                }
            }
        });

        // Horizontal font list; openTextStyleLayout supplies its adapter and the tap listener that
        // applies a typeface.
        rv_font_list = findViewById(R.id.rv_font_list);
        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_txttype_close = findViewById(R.id.rltv_txttype_close);
        rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txttype);
            }
        });
        seekbar_txtshadow_radius = findViewById(R.id.seekbar_txtshadow_radius);
        seekbar_txtshadow_x = findViewById(R.id.seekbar_txtshadow_x);
        seekbar_txtshadow_y = findViewById(R.id.seekbar_txtshadow_y);
        colorSeekbar_txtshadow = findViewById(R.id.colorSeekbar_txtshadow);
        rltv_txtshadow_close = findViewById(R.id.rltv_txtshadow_close);
        rltv_txtshadow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txtshadow);
            }
        });

        // These five setup calls depend on the views found above: the shadow bars, the font list,
        // the background list, the sticker lists from StickerBind, and the text color bar. Moving
        // them earlier would pass null views to the listeners.
        openTextShadowLayout();
        openTextStyleLayout();
        openImageList();
        StaticData();
        openTextColorLayout();

        // Makes the canvas square with a side equal to the screen width, e.g. 1080 by 1080 on a
        // 1080 by 1920 display; because this runs before the first layout pass, the changed params
        // are picked up without a requestLayout.
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        params.height = width;
        params.width = width;

        // Working folders for crops and camera shots under the app-name folder on external
        // storage; their names start with a dot, and mkdirs creates any missing parents.
        SecondSplashActivity.destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!SecondSplashActivity.destination_crop.exists()) {
            SecondSplashActivity.destination_crop.mkdirs();
        }
        SecondSplashActivity.destination_camera = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!SecondSplashActivity.destination_camera.exists()) {
            SecondSplashActivity.destination_camera.mkdirs();
        }
        // Starting background until the user picks an image, gradient, color or photo.
        relSave.setBackground(getResources().getDrawable(R.drawable.default_bg));
        // Text color panel toggle: a visible panel is collapsed; otherwise the other text panels
        // and the listed editor panels are collapsed and this one is expanded, all gated on
        // isAddText.
        rl_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAddText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (rl_txtcolor.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtcolor);
                    } else {
                        collapse(rl_txttype);
                        collapse(rl_txtshadow);
                        expand(rl_txtcolor);

                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(add_text_layout);

                        collapse(rltv_stickerlist_emogi);
                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                }
            }
        });

        // Font panel toggle with the same isAddText gate and collapse pattern as the color panel.
        rl_text_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAddText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (rl_txttype.getVisibility() == View.VISIBLE) {
                        collapse(rl_txttype);
                    } else {
                        expand(rl_txttype);
                        collapse(rl_txtshadow);
                        collapse(rl_txtcolor);

                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);

                        collapse(rltv_stickerlist_emogi);
                        collapse(rltv_stickerlist_text);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                }
            }
        });
        // Shadow panel toggle with the same isAddText gate and collapse pattern as the color
        // panel.
        rl_text_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAddText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (rl_txtshadow.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtshadow);
                    } else {
                        collapse(rl_txttype);
                        expand(rl_txtshadow);
                        collapse(rl_txtcolor);

                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);

                        collapse(rltv_stickerlist_emogi);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);

                    }
                }
            }
        });
        // Blend panel toggle; it holds the border and opacity bars that act on selectedImageView.
        btn_blender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rl_blend_setting_layout.getVisibility() == View.VISIBLE) {
                    collapse(rl_blend_setting_layout);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);

                    expand(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(add_text_layout);
                    collapse(rltv_backgroundlist);
                }
            }
        });


        // Opens the background source panel (camera, gallery, images, gradients, color) or closes
        // it when it is already showing.
        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sub_change_background.getVisibility() == View.VISIBLE) {
                    collapse(rltv_sub_change_background);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);

                    collapse(rl_blend_setting_layout);
                    expand(rltv_sub_change_background);

                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(rltv_backgroundlist);
                }
            }
        });
        // Opens the sticker category panel, from which a category button swaps in that category's
        // list.
        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickertype.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickertype);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);

                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);

                    expand(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    collapse(rltv_backgroundlist);
                }
            }
        });
        // Always expands the add-text panel rather than toggling it, after collapsing the other
        // panels it lists.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txttype);
                collapse(rl_txtcolor);
                collapse(rl_txttype);

                collapse(rl_blend_setting_layout);
                collapse(rltv_sub_change_background);
                collapse(rltv_stickertype);

                expand(add_text_layout);
                collapse(rl_txtshadow);

                collapse(rltv_stickerlist_emogi);
                collapse(rltv_stickerlist_bday);
                collapse(rltv_stickerlist_text);
                collapse(rltv_stickerlist_love);
                collapse(rltv_stickerlist_frnd);
                collapse(rltv_stickerlist_festival);
                collapse(rltv_backgroundlist);
            }
        });

        // Sticker value 0 marks a new text sticker, so AddTextScreen clears the stored text before
        // ActivityAddText opens.
        rl_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.sticker_value=0;
                AddTextScreen();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog(ActivityEditor.this);
            }
        });
        // Lets the user add another image layer: the camera or gallery result is cropped and sent
        // to ActivityEraser rather than used as background.
        btn_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);

        // Inverts the bar into image alpha, so moving right makes the selected layer more
        // transparent: with a max of 100 and value 30, alpha is 70. API 16 and lower use
        // ImageView.setAlpha(int), later versions use setImageAlpha; any exception is printed and
        // the bar change is ignored.
        borderSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    int alpha = borderSeekbar.getMax() - value;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        selectedImageView.setAlpha(alpha);
                    } else {
                        selectedImageView.setImageAlpha(alpha);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        if (effectBitmap == null) {
            opacitySeekbar.setVisibility(View.GONE);
        } else {
            opacitySeekbar.setVisibility(View.GONE);
        }
        // Blurs the selected layer from effectBitmap through CompressImage.sideBlur with the bar
        // value as strength; a value of 0 is passed as 1. The value is also written to the view's
        // content description, and without an effectBitmap the bar disables itself and asks the
        // user to touch an image.
        opacitySeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value == 0) {
                    selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                    seekbarProgress = 1;
                } else {
                    if (effectBitmap != null) {
                        opacitySeekbar.setEnabled(true);
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, value));
                        selectedImageView.setContentDescription(value + "");
                        seekbarProgress = value;
                    } else {
                        opacitySeekbar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Places the cut-out from the previous screen as the first layer; it must come last in
        // setup because addImage uses relSave, alphaSeekbar, width and height, which are all
        // assigned above.
        listRes.add(AppHelper.cropped_bitmap);
        addImage(AppHelper.cropped_bitmap, ActivityEditor.this);
    }

    /**
     * Only double taps act: on a TextSticker it sets sticker_value to 1, remembers the sticker for
     * UpdateTextSticker, preloads its text and opens ActivityAddText; other sticker events and
     * other sticker types are ignored.
     */
    private void StickerViewClick() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    AppHelper.sticker_value=1;
                    textStickerEdit = (TextSticker) sticker;
                    AppHelper.sticker_text=textStickerEdit.getText();
                    AddTextScreen();
                }
            }
        });
    }

    /**
     * No confirmation dialog is shown; Done goes straight to rendering and saving.
     */
    private void SaveDailog() {

        captureImage();
    }

    /**
     * Order matters. The sticker view is locked first, then the canvas is rendered and written to
     * Pictures. Only then does ShareActivity open, and this editor closes; if the image can't be
     * written, the editor stays open. AppHelper.main_bitmap holds the rendered canvas for the next
     * screen.
     */
    private void captureImage() {
        if (stickerView != null) {
            stickerView.setLocked(true);
        }
        AppHelper.main_bitmap = loadBitmapFromView(mainLayout);
        if (!saveImg(AppHelper.main_bitmap, Calendar.getInstance().getTimeInMillis() + ".png")) {
            stickerView.setLocked(false);
            Toast.makeText(getApplicationContext(), "Image not saved.", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured, laid
     * out at the origin and drawn at its measured size; otherwise its current size is used and it
     * is laid out again at its own bounds. Any exception, such as createBitmap rejecting a zero
     * width or height, is printed and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            }
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Finds the sticker category panel, its six category buttons and the six list panels, wires
     * the category toggles, and prepares the emoji, birthday and text recycler views; their
     * bitmaps and adapters come later from StaticData. Love, friends and festival are built
     * completely by their own setup methods.
     */
    private void StickerBind() {

        //Sticker types: emoji, birthday, text, love, friends, festival
        rltv_stickertype = findViewById(R.id.rltv_stickertype);
        rltv_sticker_emoji = findViewById(R.id.rltv_sticker_emogi);
        rltv_sticker_birthday = findViewById(R.id.rltv_sticker_birthday);
        rltv_sticker_text = findViewById(R.id.rltv_sticker_text);
        rltv_sticker_love = findViewById(R.id.rltv_sticker_love);
        rltv_sticker_frnd = findViewById(R.id.rltv_sticker_frnd);
        rltv_sticker_festival = findViewById(R.id.rltv_sticker_festival);
        rltv_stickertype_close = findViewById(R.id.rltv_stickertype_close);

        //Sticker lists: emoji, birthday, text, love, friends, festival
        rltv_stickerlist_emogi = findViewById(R.id.rltv_stickerlist_emogi);
        rltv_stickerlist_bday = findViewById(R.id.rltv_stickerlist_bday);
        rltv_stickerlist_text = findViewById(R.id.rltv_stickerlist_text);
        rltv_stickerlist_love = findViewById(R.id.rltv_stickerlist_love);
        rltv_stickerlist_frnd = findViewById(R.id.rltv_stickerlist_frnd);
        rltv_stickerlist_festival = findViewById(R.id.rltv_stickerlist_festival);


        // Sticker Click Emojis,birth day,text, love,frnd, festival
        rltv_sticker_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a category collapses the category panel itself along with the other
                // lists, so the chosen list replaces it; tapping again while the list is showing
                // closes it.
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_emogi);
                }
            }
        });

        rltv_sticker_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same swap as the emoji category, for the birthday list.
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_bday);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_bday);
                }
            }
        });

        rltv_sticker_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same swap for the text sticker list; this handler also collapses the background
                // list.
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_text);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_text);
                }
            }
        });

        rltv_sticker_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same swap for the love sticker list.
                if (rltv_stickerlist_love.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_love);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_frnd);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_love);
                }
            }
        });

        rltv_sticker_frnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same swap for the friends sticker list.
                if (rltv_stickerlist_frnd.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_frnd);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickerlist_frnd);
                }
            }
        });

        rltv_sticker_festival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same swap for the festival sticker list.
                if (rltv_stickerlist_festival.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_festival);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_frnd);
                    expand(rltv_stickerlist_festival);
                }
            }
        });

        rltv_stickertype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickertype);
            }
        });

        rv_stickeremogi_list = findViewById(R.id.rv_stickeremogi_list);
        rv_stickeremogi_list.hasFixedSize();
        rv_stickeremogi_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_emogi_close = findViewById(R.id.rltv_sticker_emogi_close);
        // StaticData later sets a new listener on this same close button, and that listener, which
        // also reopens the category panel, is the one that takes effect; the same holds for the
        // birthday and text close buttons below.
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                }
            }
        });

        rltv_stickerlist_bday = findViewById(R.id.rltv_stickerlist_bday);
        rv_stickerbday_list = findViewById(R.id.rv_stickerbday_list);
        rv_stickerbday_list.hasFixedSize();
        rv_stickerbday_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_bday_close = findViewById(R.id.rl_sticker_bday_close);
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_bday);
            }
        });

        rltv_stickerlist_text = findViewById(R.id.rltv_stickerlist_text);
        rv_stickertext_list = findViewById(R.id.rv_stickertext_list);
        rv_stickertext_list.hasFixedSize();
        rv_stickertext_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_text_close = findViewById(R.id.rltv_sticker_text_close);
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_text);
            }
        });

        setLoveStickerlayout();
        setFrndStickerlayout();
        setFestivalStickerlayout();
    }

    /**
     * Builds the festival list from the ten assets Festivals/fe1.png to fe10.png; a file that
     * fails to load leaves a null slot. Closing the list brings back the category panel, and a tap
     * adds a new DrawableSticker for the tapped position, indexing the same array the adapter
     * shows.
     */
    private void setFestivalStickerlayout() {
        rv_stickerlist_festival = findViewById(R.id.rv_sticker_list_festival);
        rv_stickerlist_festival.hasFixedSize();
        rv_stickerlist_festival.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_festival_close = findViewById(R.id.rltv_sticker_festival_close);
        rltv_sticker_festival_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sticker_festival_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_festival);
                    expand(rltv_stickertype);
                }
            }
        });
        festival_sticker_list = new Bitmap[10];
        for (int i = 0; i < festival_sticker_list.length; i++) {
            try {
                festival_sticker_list[i] = getBitmapFromAssets("Festivals/fe" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerFestivalListAdapter = new StickerAdapter(this, festival_sticker_list);
        rv_stickerlist_festival.setAdapter(stickerFestivalListAdapter);
        rv_stickerlist_festival.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_stickerlist_festival, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), festival_sticker_list[position])));
            }

            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds the friends list from Friends/f1.png to f10.png, with the same
     * close-returns-to-categories behavior and one new sticker per tap.
     */
    private void setFrndStickerlayout() {
        rv_stickerlist_frnd = findViewById(R.id.rv_sticker_list_frnd);
        rv_stickerlist_frnd.hasFixedSize();
        rv_stickerlist_frnd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_frnd_close = findViewById(R.id.rltv_sticker_frnd_close);
        rltv_sticker_frnd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sticker_frnd_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_frnd);
                    expand(rltv_stickertype);
                }
            }
        });


        frnd_sticker_list = new Bitmap[10];
        for (int i = 0; i < frnd_sticker_list.length; i++) {
            try {
                frnd_sticker_list[i] = getBitmapFromAssets("Friends/f" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerFrndListAdapter = new StickerAdapter(this, frnd_sticker_list);
        rv_stickerlist_frnd.setAdapter(stickerFrndListAdapter);
        rv_stickerlist_frnd.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_stickerlist_frnd, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), frnd_sticker_list[position])));
            }

            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds the love list from the fifteen assets Love/l1.png to l15.png; each tap adds a new
     * sticker, and closing reopens the category panel.
     */
    private void setLoveStickerlayout() {
        rv_lovestickerlist_list = findViewById(R.id.rv_sticker_list_love);
        rv_lovestickerlist_list.hasFixedSize();
        rv_lovestickerlist_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_love_close = findViewById(R.id.rltv_sticker_love_close);

        rltv_sticker_love_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sticker_love_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_love);
                    expand(rltv_stickertype);
                }
            }
        });
        love_sticker_list = new Bitmap[15];
        for (int i = 0; i < love_sticker_list.length; i++) {
            try {
                love_sticker_list[i] = getBitmapFromAssets("Love/l" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        stickerLoveListAdapter = new StickerAdapter(this, love_sticker_list);
        rv_lovestickerlist_list.setAdapter(stickerLoveListAdapter);
        rv_lovestickerlist_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_lovestickerlist_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), love_sticker_list[position])));
            }

            public void onItemLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Sets the initial picker color to white, loads the emoji (71), birthday (14) and text (15)
     * sticker bitmaps from numbered asset files into their lists, and picks the output folder.
     * Relies on StickerBind having found the recycler views first.
     */
    private void StaticData() {
        selected_color = getResources().getColor(R.color.white);
        bmp_selectedPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_transparent_background);
        mViews = new ArrayList<View>();

        sticker_list_emogi = new Bitmap[71];

        // Asset names are 1-based, so index 0 reads Smiley/s1.png and index 70 reads s71.png.
        for (int i = 0; i < sticker_list_emogi.length; i++) {
            try {
                sticker_list_emogi[i] = getBitmapFromAssets("Smiley/s" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        stickerEmogiListAdapter = new StickerAdapter(this, sticker_list_emogi);
        rv_stickeremogi_list.setAdapter(stickerEmogiListAdapter);
        rltv_sticker_emogi_close = findViewById(R.id.rltv_sticker_emogi_close);
        // Replaces the close listener set in StickerBind; closing returns the user to the category
        // panel instead of just hiding the list.
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_stickertype);
                }
            }
        });

        rv_stickeremogi_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_stickeremogi_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), sticker_list_emogi[position])));
                Log.e("clicked emogi :", "clicked emogi");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //Birthday Stickers
        sticker_list_bday = new Bitmap[14];
        // Loads Birthday/b1.png to b14.png; a missing file is printed and leaves that slot null.
        for (int i = 0; i < sticker_list_bday.length; i++) {
            try {
                sticker_list_bday[i] = getBitmapFromAssets("Birthday/b" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerBirthdayListAdapter = new StickerAdapter(this, sticker_list_bday);
        rv_stickerbday_list.setAdapter(stickerBirthdayListAdapter);
        rltv_sticker_bday_close = findViewById(R.id.rl_sticker_bday_close);
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_bday);
                    expand(rltv_stickertype);
                }
            }
        });

        rv_stickerbday_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_stickerbday_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), sticker_list_bday[position])));
                Log.e("clicked bday :", "clicked bday");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //Text Stickers
        sticker_list_text = new Bitmap[15];
        // Loads Text/t1.png to t15.png into the text sticker list.
        for (int i = 0; i < sticker_list_text.length; i++) {
            try {
                sticker_list_text[i] = getBitmapFromAssets("Text/t" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerTextListAdapter = new StickerAdapter(this, sticker_list_text);
        rv_stickertext_list.setAdapter(stickerTextListAdapter);
        rltv_sticker_text_close = findViewById(R.id.rltv_sticker_text_close);
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_text);
                    expand(rltv_stickertype);
                }
            }
        });

        rv_stickertext_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_stickertext_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                Log.e("clicked text :", "clicked text");
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), sticker_list_text[position])));

            }

            public void onItemLongClick(View view, int position) {

            }
        }));

        // Uses a folder named after the app on external storage when it is mounted, otherwise a
        // private app directory from getDir.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isPresent) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = getDir(getString(R.string.app_name), Context.MODE_PRIVATE);
        }
    }

    /**
     * Shows the HSL picker dialog. Each color change updates selected_color and tints the preview
     * swatch through a MULTIPLY filter; the canvas background only changes when the select button
     * is pressed. selected_color persists between dialogs and starts as white.
     */
    public void openColorPicker() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dilog_colorpicker);
        final ImageView imgBGColor = dialog.findViewById(R.id.img_selected_color);
        Button btn_select_color = dialog.findViewById(R.id.btn_selectcolor);
        HSLColorPicker colorPicker = dialog.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                imgBGColor.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            }
        });
        btn_select_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relSave.setBackgroundColor(selected_color);
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Sticker value 0 (new text) clears the shared text so the text screen opens empty; value 1
     * (double-tap edit) keeps the sticker's text. Bungee.zoom sets the transition animation for
     * the screen change.
     */
    public void AddTextScreen() {
        if(AppHelper.sticker_value==0){
            AppHelper.sticker_text="";
        }
        Intent intent = new Intent(this, ActivityAddText.class);
        startActivity(intent);
        Bungee.zoom(this);
    }

    /**
     * Loads 15 thumbnails from Gradients/g1.jpg to g15.jpg or from Mix/bg1.jpg to bg15.jpg,
     * depending on isGradient, into a new adapter. A tapped thumbnail becomes the canvas
     * background as a BitmapDrawable.
     */
    public void openImageList() {

        if (isGradient) {
            background_list = new Bitmap[15];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("Gradients/g" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bgAdapter = new StickerAdapter(this, background_list);
            rv_background_list.setAdapter(bgAdapter);

        } else {
            background_list = new Bitmap[15];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("Mix/bg" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bgAdapter = new StickerAdapter(this, background_list);
            rv_background_list.setAdapter(bgAdapter);
        }

        rv_background_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_background_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (isGradient) {
                    relSave.setBackground(new BitmapDrawable(getResources(), background_list[position]));
                } else {
                    relSave.setBackground(new BitmapDrawable(getResources(), background_list[position]));
                }
            }

            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Opens an asset by its path relative to the assets folder and decodes it; a missing file
     * throws IOException to the caller, which leaves that slot null.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    /**
     * Creates a white, centered text sticker on a transparent drawable, sizes it to its text and
     * adds it to the static stickerView. It also becomes txtSticker_sticker, so the color, font
     * and shadow controls then apply to it; stickerView must already be set by setview.
     */
    public static void AddSticker(String textGet, Context mContext) {
        txtSticker_sticker = new TextSticker(mContext);
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(textGet);
        txtSticker_sticker.setTextColor(Color.WHITE);
        txtSticker_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        txtSticker_sticker.resizeText();
        stickerView.addSticker(txtSticker_sticker);
    }

    /**
     * Edits the double-tapped sticker in place: new text, then a resize to fit it, then replace on
     * the sticker view. The color, font and shadow it had are not reset; textStickerEdit must have
     * been set by a double tap beforehand.
     */
    public static void UpdateTextSticker(String textGet, Context mContext) {
        txtSticker_sticker = textStickerEdit;
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(textGet);
        txtSticker_sticker.resizeText();
        stickerView.replace(textStickerEdit);
    }

    ////////////////////////////////////////// add image stickers////////////////////////////////

    private void showDialog() {
        // Camera or gallery chooser for a new image layer; both options clear is_bg_pick, so the
        // crop that follows goes to ActivityEraser instead of the background. The camera option
        // reuses the 102 path, the gallery option the 101 path.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.camera_gallery_dialog);
            final LinearLayout rel_galery = dialog.findViewById(R.id.rel_gallery);
            LinearLayout rel_camera = dialog.findViewById(R.id.rel_camera);
            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    is_bg_pick = false;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SecondSplashActivity.cameraPath = SecondSplashActivity.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityEditor.this, getApplicationContext().getPackageName() + ".provider", new File(SecondSplashActivity.cameraPath)));
                    startActivityForResult(cameraIntent, 102);
                }
            });


            rel_galery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    is_bg_pick = false;
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, 101);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each color from the bar to the current text sticker and invalidates the sticker view
     * so it redraws; before any text sticker exists the change is ignored.
     */
    public void openTextColorLayout() {
        seekbar_txtcolor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Lists the files in assets/fonts and prefixes each with "fonts/" so it becomes an asset path
     * that Typeface.createFromAsset accepts, e.g. "a.ttf" becomes "fonts/a.ttf". A tap builds that
     * typeface and applies it to the current text sticker.
     */
    public void openTextStyleLayout() {
        stringarray_fontlist = new String[30];
        try {
            stringarray_fontlist = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            stringarray_typeface[i] = "fonts/" + stringarray_fontlist[i];
        }


        fontAdapter=new FontAdapter(this,stringarray_typeface);

        rv_font_list.setAdapter(fontAdapter);

        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                Typeface tf = Typeface.createFromAsset(getAssets(), stringarray_typeface[position]);
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTypeface(tf);
                    stickerView.invalidate();
                }
            }

            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Each of the four shadow controls updates only its own field and then reapplies all four, so
     * the shadow always combines the latest radius, x, y and color; e.g. moving only the radius
     * bar to 10 gives radius 10, dx 5, dy 4.
     */
    public void openTextShadowLayout() {
        seekbar_txtshadow_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                text_shadow_radius_progress = seekbar_txtshadow_radius.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                text_shadow_x_progress = seekbar_txtshadow_x.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                text_shadow_y_progress = seekbar_txtshadow_y.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorSeekbar_txtshadow.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Reads the color from the bar itself rather than the callback's color argument.
                text_shadow_color_progress = colorSeekbar_txtshadow.getColor();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

        });
    }

    /**
     * Request 101 (gallery) and 102 (camera) both start a free-style UCrop into a timestamped jpg
     * in the crop folder, capped at the screen size, e.g. 1080 by 1920; the gallery path needs
     * RESULT_OK and returned data, the camera path reads back the file at cameraPath. The crop
     * result then becomes the background or goes to ActivityEraser, depending on is_bg_pick. Any
     * exception is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        Uri imageReturnUri = imageReturnedIntent.getData();
                        String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                        cropPath = SecondSplashActivity.destination_crop + "/" + fileName;
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                        options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                        UCrop.of(imageReturnUri, Uri.fromFile(new File(SecondSplashActivity.destination_crop, fileName)))
                                .withMaxResultSize(width, height)
                                .withOptions(options)
                                .start(this);
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";

                cropPath = SecondSplashActivity.destination_crop + "/" + fileName;
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(true);
                UCrop.of(Uri.fromFile(new File(SecondSplashActivity.cameraPath)), Uri.fromFile(new File(SecondSplashActivity.destination_crop, fileName)))
                        .withMaxResultSize(width, height)
                        .withOptions(options)
                        .start(this);

            } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(imageReturnedIntent);
                if (is_bg_pick) {
                    // The cropped file is decoded through the content resolver from the URI UCrop
                    // returns.
                    Drawable d = new BitmapDrawable(MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri));
                    relSave.setBackground(d);
                } else {
                    // Passes the crop to ActivityEraser through the shared AppHelper field rather
                    // than the intent.
                    AppHelper.main_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    Intent intent = new Intent(this, ActivityEraser.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    ///////////////////////////// Add Image//////////////////////////////////////////////
    public static void addImage(Bitmap bitmap, Activity activity) {

        // Scales the bitmap with CompressImage.resize to the screen width and height, then wraps
        // it in a new layout holding an invisible copy and the visible image. INVISIBLE still
        // takes layout space, so the layout keeps the image's size. The whole layout is made
        // draggable with MultiTouchListener, added to relSave, and its image becomes
        // selectedImageView.
        Bitmap scaledBitmap = CompressImage.resize(bitmap, width, height);
        RelativeLayout imgLayout = new RelativeLayout(activity);
        final ImageView imgTeplete = new ImageView(activity);
        imgTeplete.setImageBitmap(scaledBitmap);
        imgTeplete.setVisibility(View.INVISIBLE);
        imgLayout.addView(imgTeplete);

        final ImageView imageView = new ImageView(activity);

        // Detaches any listener so the setMax and setProgress calls below don't trigger it.
        alphaSeekbar.setOnProgressChangeListener(null);
        int w = scaledBitmap.getWidth();
        int h = scaledBitmap.getHeight();
        // The bar's range is a third of the shorter side and its start is half that: a 900 by 600
        // bitmap gives max 200 and progress 100. A square bitmap takes the last branch with the
        // same result.
        if (h < w) {
            int max = h / 3;
            alphaSeekbar.setMax(max);
            alphaSeekbar.setProgress(max / 2);
            seekbarProgress = (max / 2);
        } else if (w < h) {
            int max = w / 3;
            alphaSeekbar.setMax(max);
            alphaSeekbar.setProgress(max / 2);
            seekbarProgress = (max / 2);
        } else {
            int max = w / 3;
            alphaSeekbar.setMax(max);
            alphaSeekbar.setProgress(max / 2);
            seekbarProgress = (max / 2);
        }

        imageView.setImageBitmap(scaledBitmap);
        // Stores the starting progress on the view as its content description, the same place the
        // opacity listener writes its value.
        imageView.setContentDescription(seekbarProgress + "");
        imgLayout.addView(imageView);
        effectBitmap = null;
        imgLayout.setOnTouchListener(new MultiTouchListener());
        relSave.addView(imgLayout);
        selectedImageView = imageView;
    }

    /**
     * Writes the bitmap as PNG into Pictures/<app name>, creating the folder if needed. Then the
     * media scanner is asked to index the file so galleries can see it. PNG is lossless, so the
     * quality value 100 does not change the output. Returns false when the file can't be written.
     */
    public boolean saveImg(Bitmap bitmap, String fileName) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        String appName = getResources().getString(R.string.app_name);
        File myDir = new File(root + "/" + appName);
        if (!myDir.exists())
            myDir.mkdirs();

        File file = new File(myDir.toString() + "/" + fileName);
        // try-with-resources closes the buffered stream and then the file stream, even if compress
        // throws.
        savedPath = file.getPath();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
            return false;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
        return true;
    }

    /**
     * Animates a panel open over 500 ms: it measures the target height, starts at 1 pixel, makes
     * the panel visible, and grows the height linearly, e.g. 150 of 300 pixels halfway. At the end
     * the height becomes WRAP_CONTENT so later content changes still resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Animates a panel shut over 500 ms, from its last measured height down, e.g. 400 pixels
     * becomes 300 at a quarter of the time, and sets it to GONE at the end. Handlers call this on
     * panels that are already hidden; the animation still runs and the panel ends GONE either way.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);

        v.startAnimation(a);
    }

    /**
     * Asks before leaving: Yes runs BackScreen, No only closes the dialog; the dialog can also be
     * dismissed with back or an outside tap.
     */
    public void backDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Are you sure you want to exit without save changes?");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BackScreen();
                dialogInterface.cancel();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Back goes through the same confirmation as the top back button instead of finishing right
     * away.
     */
    @Override
    public void onBackPressed() {
        backDialog(this);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed on every resume, so the static field always points to the editor last
            // brought to the foreground.
            activity = this;
        } catch (Exception e) {
        }
    }

    /**
     * Finishes this activity and then the one stored in activty, which setview set to this same
     * instance unless a later editor has overwritten it. overridePendingTransition(0, 0) turns off
     * the exit animation.
     */
    private void BackScreen() {
        finish();
        if (activty != null) {
            activty.finish();
        }
        overridePendingTransition(0, 0);
    }
}

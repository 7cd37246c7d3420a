/*
 * Drives ActivityEditor under Robolectric through its panels, sticker and layer gestures, text
 * screen round trips, saving and the back prompt. Each test starts a fresh editor from a 200x100
 * cyan bitmap placed in AppHelper.cropped_bitmap. Screens that the editor starts are checked
 * through the intent it started. Where the flow goes on, as in openTextScreen and the eraser test,
 * that screen is built from the same intent.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.raltania.autocutpaste.SplashExit.activities.ShareActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.raltania.autocutpaste.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the editor, opened with a cut-out as the eraser opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private ActivityEditor editor;
    private ViewGroup relSave;

    @Before
    public void openEditor() throws Exception {
        // Static editor state is reset so that a text sticker left by an earlier test cannot leak
        // into this one.
        clearFileProviderCache();
        ActivityEditor.isAddText = false;
        ActivityEditor.txtSticker_sticker = null;
        Bitmap cutOut = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.CYAN);
        // Set before the activity is built because the test below expects this bitmap as the
        // editor's first layer on opening.
        AppHelper.cropped_bitmap = cutOut;
        editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        idle();
        relSave = editor.findViewById(R.id.relSave);
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after each click lets work posted by the click finish before the test reads the
        // views.
        idle();
    }

    private Bitmap asset(String path) throws Exception {
        return BitmapFactory.decodeStream(editor.getAssets().open(path));
    }

    /** Feeds a gallery pick and its crop back to the editor. */
    private void pickAndCrop() throws Exception {
        // The first result answers the gallery pick; the second carries a 60x40 blue file as
        // UCrop's output, and the intent returned for it must name UCrop's activity, which shows
        // the editor sent the pick on to cropping.
        feedResult(editor, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        File crop = writeImage(new File(editor.getCacheDir(), "crop.png"), 60, 40, Color.BLUE);
        Intent request = feedResult(editor, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(crop)));
        assertEquals("com.yalantis.ucrop.UCropActivity", request.getComponent().getClassName());
    }

    @Test
    public void opensWithTheCutOutAsFirstLayerOnASquareCanvas() {
        View canvas = view(R.id.main_layout);
        assertEquals(canvas.getWidth(), canvas.getHeight());
        assertEquals(1, relSave.getChildCount());
        // Each layer in relSave is a ViewGroup whose child at index 1 holds the layer's image.
        Bitmap layer = ((BitmapDrawable) ((ImageView) ((ViewGroup) relSave.getChildAt(0)).getChildAt(1)).getDrawable()).getBitmap();
        // 200/100 = 2, so the layer kept the cut-out's aspect ratio within 0.05.
        assertEquals(2.0, layer.getWidth() / (double) layer.getHeight(), 0.05);
        assertEquals(Color.CYAN, layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
        // A 2:1 layer cannot cover the full height of a square canvas, so a pixel near the
        // bottom-left shows the canvas background colour.
        assertEquals(0xFFDDDDDD, render(relSave).getPixel(2, relSave.getHeight() - 2));
    }

    @Test
    public void backgroundComesFromMixGradientsColourPickerAndGallery() throws Exception {
        click(R.id.rltv_open_images);
        // Item 1 of the Mix list must give bg2.jpg, so list positions are one below the asset
        // numbers.
        tapItem((RecyclerView) view(R.id.rv_background_list), 1);
        assertTrue(((BitmapDrawable) relSave.getBackground()).getBitmap().sameAs(asset("Mix/bg2.jpg")));
        click(R.id.rltv_open_gradient);
        click(R.id.rltv_open_gradient);
        tapItem((RecyclerView) view(R.id.rv_background_list), 0);
        assertTrue(((BitmapDrawable) relSave.getBackground()).getBitmap().sameAs(asset("Gradients/g1.jpg")));

        click(R.id.rltv_open_colorpicker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.colorPicker);
        // A tap at the top centre of the picker must give some colour other than white; the exact
        // colour is not checked.
        tap(picker, picker.getWidth() / 2f, 1);
        dialog.findViewById(R.id.btn_selectcolor).performClick();
        int colour = ((ColorDrawable) relSave.getBackground()).getColor();
        assertNotEquals(Color.WHITE, colour);
        assertFalse(dialog.isShowing());

        // Cleared so the check after the pick shows that a background from the gallery never sets
        // AppHelper.main_bitmap and adds no layer.
        AppHelper.main_bitmap = null;
        click(R.id.rltv_open_gallery);
        pickAndCrop();
        assertNull(AppHelper.main_bitmap);
        assertNotNull(((BitmapDrawable) relSave.getBackground()).getBitmap());
        assertEquals(1, relSave.getChildCount());
    }

    @Test
    public void addImageGoesThroughTheEraserAndComesBackAsANewLayer() throws Exception {
        AppHelper.main_bitmap = null;
        click(R.id.btn_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        pickAndCrop();
        // Unlike a background pick, an added image is sent on to the eraser with
        // AppHelper.main_bitmap filled in.
        Intent eraser = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityEraser.class.getName(), eraser.getComponent().getClassName());
        assertNotNull(AppHelper.main_bitmap);

        ActivityEraser activity = Robolectric.buildActivity(ActivityEraser.class, eraser).setup().get();
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        // Done in the eraser finishes it and gives the editor its second layer.
        assertEquals(2, relSave.getChildCount());
    }

    @Test
    public void aTapInEachOfTheSixStickerListsAddsThatSticker() throws Exception {
        // Each row pairs a sticker tab button with its list, and assets holds the file expected
        // for item 2 of the matching list.
        int[][] lists = {{R.id.rltv_sticker_emogi, R.id.rv_stickeremogi_list}, {R.id.rltv_sticker_birthday, R.id.rv_stickerbday_list},
                {R.id.rltv_sticker_text, R.id.rv_stickertext_list}, {R.id.rltv_sticker_love, R.id.rv_sticker_list_love},
                {R.id.rltv_sticker_frnd, R.id.rv_sticker_list_frnd}, {R.id.rltv_sticker_festival, R.id.rv_sticker_list_festival}};
        String[] assets = {"Smiley/s3.png", "Birthday/b3.png", "Text/t3.png", "Love/l3.png", "Friends/f3.png", "Festivals/fe3.png"};
        View stickers = view(R.id.sticker_view);
        for (int i = 0; i < lists.length; i++) {
            click(R.id.btn_stickers);
            click(lists[i][0]);
            tapItem((RecyclerView) view(lists[i][1]), 2);
            Bitmap sticker = asset(assets[i]);
            // New stickers are centred and drawn last, so the view's centre pixel must equal the
            // asset's pixel at (64, 64), taken as its middle; the asset path is the failure
            // message.
            assertEquals(assets[i], sticker.getPixel(64, 64), render(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        }
    }

    private ActivityAddText openTextScreen() {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityAddText.class, intent).setup().get();
    }

    private void addText(String text) {
        click(R.id.btn_text);
        click(R.id.rl_add_text);
        ActivityAddText screen = openTextScreen();
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
        screen.findViewById(R.id.btn_text_done).performClick();
        idle();
    }

    @Test
    public void textIsAddedAndEditedByDoubleTapInPlace() {
        click(R.id.btn_text);
        click(R.id.rl_add_text);
        ActivityAddText empty = openTextScreen();
        assertEquals("", ((EditText) empty.findViewById(R.id.et_text)).getText().toString());
        ((EditText) empty.findViewById(R.id.et_text)).setText("  ");
        empty.findViewById(R.id.btn_text_done).performClick();
        assertEquals("Please enter text.", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertNull(ActivityEditor.txtSticker_sticker);

        addText("Hello");
        assertEquals("Hello", ActivityEditor.txtSticker_sticker.getText());
        View stickers = view(R.id.sticker_view);
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        // Two taps at the centre, inside the touch slop and the double-tap timeout, make
        // StickerView report a double tap; that opens the text screen again, filled with the
        // sticker's current text.
        tap(stickers, x, y);
        tap(stickers, x, y);
        ActivityAddText edit = openTextScreen();
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.et_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_text)).setText("World");
        edit.findViewById(R.id.btn_text_done).performClick();
        assertEquals("World", ActivityEditor.txtSticker_sticker.getText());
        // The edit changes the same sticker object instead of adding a new one.
        assertSame(ActivityEditor.textStickerEdit, ActivityEditor.txtSticker_sticker);
    }

    @Test
    public void textPanelsNeedATextThenStyleIt() {
        click(R.id.btn_text);
        click(R.id.rl_text_color);
        // Before any text exists the colour panel refuses to open and stays gone.
        assertEquals("Please add text first.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.rl_txtcolor).getVisibility());

        addText("Styled text");
        View stickers = view(R.id.sticker_view);
        click(R.id.btn_text);
        click(R.id.rl_text_color);
        assertEquals(View.VISIBLE, view(R.id.rl_txtcolor).getVisibility());
        ((SeekBar) view(R.id.seekbar_txtcolor)).setProgress(120);
        // The rendered text must contain exact Color.GREEN, which shows the colour slider reaches
        // the sticker's paint.
        assertTrue(contains(render(stickers), Color.GREEN));

        click(R.id.rl_text_font);
        Bitmap before = render(stickers);
        tapItem((RecyclerView) view(R.id.rv_font_list), 2);
        Bitmap withFont = render(stickers);
        assertFalse(before.sameAs(withFont));

        click(R.id.rl_text_shadow);
        ((SeekBar) view(R.id.seekbar_txtshadow_radius)).setProgress(10);
        assertFalse(withFont.sameAs(render(stickers)));
    }

    private static boolean contains(Bitmap bitmap, int colour) {
        // Stops at the first matching pixel and scans the whole bitmap only when the colour is
        // absent.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void layersDragZoomRotateAndTheSelectedOneTakesTheBorderSlider() {
        ActivityEditor.addImage(AppHelper.cropped_bitmap, editor);
        View first = relSave.getChildAt(0);
        first.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        first.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 30));
        first.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 60, 30));
        // The drag from (10, 10) to (60, 30) moves the layer by (50, 20), and touching it selects
        // its image.
        assertEquals(50, first.getTranslationX(), 0.01);
        assertEquals(20, first.getTranslationY(), 0.01);
        assertSame(((ViewGroup) first).getChildAt(1), ActivityEditor.selectedImageView);

        ActivityEditor.borderSeekbar.setProgress(100);
        // The border slider changes only the selected layer's image alpha; the other layer stays
        // fully opaque at 255.
        assertEquals(155, ((ImageView) ((ViewGroup) first).getChildAt(1)).getImageAlpha());
        assertEquals(255, ((ImageView) ((ViewGroup) relSave.getChildAt(1)).getChildAt(1)).getImageAlpha());

        View second = relSave.getChildAt(1);
        // With the first finger at (0, 0) and the second moving from (100, 0) to (0, 200), the
        // distance goes from 100 to 200 and the angle from 0 to 90 degrees, hence scale 2 and
        // rotation 90.
        pinch(second, new float[]{0, 0}, new float[]{100, 0}, new float[]{0, 200});
        assertEquals(2, second.getScaleX(), 0.01);
        assertEquals(90, second.getRotation(), 0.01);
    }

    @Test
    public void eachBottomButtonOpensItsPanelAloneAndASecondTapClosesIt() {
        int[][] panels = {{R.id.btn_background, R.id.rltv_sub_change_background}, {R.id.btn_stickers, R.id.rltv_stickertype},
                {R.id.btn_blend, R.id.blend_setting_layout}};
        for (int[] open : panels) {
            click(open[0]);
            for (int[] other : panels) {
                // Opening any panel must leave every other panel in the list gone.
                assertEquals(other[1] == open[1] ? View.VISIBLE : View.GONE, view(other[1]).getVisibility());
            }
        }
        click(R.id.btn_blend);
        assertEquals(View.GONE, view(R.id.blend_setting_layout).getVisibility());
        click(R.id.btn_text);
        assertEquals(View.VISIBLE, view(R.id.add_text_layout).getVisibility());
        // The text panel is closed by its own close button rather than a second tap on its bottom
        // button.
        click(R.id.rl_text_close);
        assertEquals(View.GONE, view(R.id.add_text_layout).getVisibility());
    }

    @Test
    public void saveWritesTheCanvasWithoutTheStickerFrameAndOpensTheShareScreen() throws Exception {
        addText("Saved");
        // The selected sticker's delete control is a red dot on its frame's top-left corner.
        float[] corner = ActivityEditor.txtSticker_sticker.getMappedCorners();
        // The delete dot has a 20 dp radius with a white letter at its centre, so 15 px left of
        // the corner is still red for density 1 or more.
        int x = (int) corner[0] - 15, y = (int) corner[1];
        assertEquals(Color.RED, render(view(R.id.sticker_view)).getPixel(x, y));
        click(R.id.ic_done);
        File saved = new File(ActivityEditor.savedPath);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto Cut Paste");
        assertEquals(folder, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        View canvas = view(R.id.main_layout);
        assertEquals(canvas.getWidth(), image.getWidth());
        assertEquals(canvas.getHeight(), image.getHeight());
        // The same pixel in the saved file is not red, so the frame and dots are left out of the
        // saved image, which is the size of the main_layout canvas.
        assertNotEquals(Color.RED, image.getPixel(x, y));
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStaysInTheEditor() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the app's folder belongs: the image can't be written, even by root.
        assertTrue(new File(pictures, "Auto Cut Paste").createNewFile());
        click(R.id.ic_done);
        assertEquals("Image not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backAsksAndOnlyYesClosesTheEditor() {
        click(R.id.back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps the editor open; the system back then shows the same prompt, and only Yes
        // finishes the editor.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}

/*
 * Follows a picked photo from the scanner's album button, through the photo chooser, to the crop
 * screen and its result. A test ContentProvider under the "gallery" authority answers the picked
 * Uri with a file path. image draws a code into a temporary PNG, and pick drives the screens from
 * the scanner to the crop screen. The tests then press the done button and check either the
 * started result screen and the newest history row, or the failure toast, the dialog, or the hint
 * behaviour.
 */
package com.albetra.qrcodescan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.albetra.qrcodescan.activity.ChoicePhotoActivity;
import com.albetra.qrcodescan.activity.PhotoActivity;
import com.albetra.qrcodescan.activity.QRCaptureActivity;
import com.albetra.qrcodescan.activity.ResultGoodPriceActivity;
import com.albetra.qrcodescan.activity.ResultQRCodeActivity;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.CustomPhotoView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A photo picked from the scanner's album button is cropped and decoded into its result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The gallery: any content Uri answers with the DATA column of the last picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every query. pick sets it before each registration, and null makes the cursor
         * return a null path.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and the selection and returns one row holding only path, which fits a
         * single-column projection.
         */
        @Override public Cursor query(Uri u, String[] proj, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(proj);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A white w x h PNG with the code drawn at (x, y). */
    private String image(BitMatrix code, int w, int h, int x, int y) throws Exception {
        // The NATIVE graphics mode on the class makes these pixel and PNG calls do real work.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // A null code leaves the photo blank. Each set module becomes one black pixel shifted by
        // (x, y), so the code must fit inside w x h.
        for (int i = 0; code != null && i < code.getWidth(); i++) {
            for (int j = 0; j < code.getHeight(); j++) {
                if (code.get(i, j)) bitmap.setPixel(x + i, y + j, Color.BLACK);
            }
        }
        // The TemporaryFolder rule deletes the file after the test.
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static BitMatrix qr(String text, int side) throws Exception {
        // The matrix is side x side pixels with the quiet zone included.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /** Scanner's album button → ChoicePhotoActivity → picker answers with the file → PhotoActivity. */
    private PhotoActivity pick(String path) {
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Activity scanner = Robolectric.buildActivity(QRCaptureActivity.class,
                new Intent("com.google.zxing.client.android.SCAN")).setup().get();
        View album = scanner.findViewById(R.id.button_view_scan_pic);
        // The album button's listener is attached after setup, so the test waits for it before
        // clicking.
        assertTrue(AppTestSupport.await(album::hasOnClickListeners));
        album.performClick();
        ActivityController<ChoicePhotoActivity> choice =
                Robolectric.buildActivity(ChoicePhotoActivity.class, shadowOf(scanner).getNextStartedActivity()).setup();
        // The chooser immediately asks for any image with ACTION_GET_CONTENT.
        Intent get = shadowOf(choice.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The chooser is paused and stopped, as when the picker covers it, before the result is
        // delivered.
        choice.pause().stop();
        // The returned Uri resolves through Gallery to path.
        shadowOf(choice.get()).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertTrue(choice.get().isFinishing());
        Intent next = shadowOf(choice.get()).getNextStartedActivity();
        // The chooser finishes and passes the resolved path to the crop screen as fileName.
        assertEquals(path, next.getStringExtra("fileName"));
        return Robolectric.buildActivity(PhotoActivity.class, next).setup().get();
    }

    private static Intent done(PhotoActivity photo) {
        photo.findViewById(R.id.photo_done).performClick();
        // Returns null when pressing done started nothing.
        return shadowOf(photo).getNextStartedActivity();
    }

    private static ScanRecord lastRecord() {
        // A new manager instance still reads the saved history, with the newest row first.
        List<?> history = new BarcodeCacheManager().getHistory();
        return (ScanRecord) history.get(0);
    }

    @Test
    public void qrPhotoOpensQrResultWithHistoryRow() throws Exception {
        // The 120-pixel code at (90, 90) spans 90 to 210, inside the starting frame's 50 to 250,
        // so done decodes it without any dragging.
        PhotoActivity photo = pick(image(qr("hello photo", 120), 300, 300, 90, 90));
        Intent result = done(photo);
        assertEquals(ResultQRCodeActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("hello photo", result.getStringExtra("text"));
        // from is 1 for a photo, as it is for typed entry.
        assertEquals(1, result.getIntExtra("from", 0));
        assertTrue(photo.isFinishing());
        ScanRecord row = lastRecord();
        // A QR result is saved with type -1, while the EAN test's product barcode is saved with 0.
        assertEquals(-1, row.getType());
        assertEquals("hello photo", row.getTypeDetail());
        // The row's date equals the curDate extra sent to the result screen.
        assertEquals(result.getStringExtra("curDate"), row.getDate());
        String md5 = QRApplication.getInstance().getFMUtil().getMD5Str("hello photo");
        // The row's file path is the MD5 of the text, and it names a non-empty cache file.
        assertEquals(md5, row.getFilePath());
        assertTrue(new File(new BarcodeCacheManager().getCachePath(md5)).length() > 0);
    }

    @Test
    public void ean13PhotoOpensPriceScreen() throws Exception {
        // 180 x 60 placed at (60, 120) covers x 60 to 240 and y 120 to 180, inside the starting
        // frame.
        BitMatrix code = new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 180, 60);
        Intent result = done(pick(image(code, 300, 300, 60, 120)));
        assertEquals(ResultGoodPriceActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("6901234567892", result.getStringExtra("barcode"));
        assertEquals(1, result.getIntExtra("from", 0));
        assertEquals(0, lastRecord().getType());
    }

    private static void assertCropFails(PhotoActivity photo) {
        // Reset so that the toast read below comes from this click.
        ShadowToast.reset();
        assertNull(done(photo));
        assertEquals(photo.getString(R.string.cutting_image_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(photo.isFinishing());
    }

    @Test
    public void noCodeOrBadCropToastsUntilFrameIsDraggedOntoCode() throws Exception {
        assertCropFails(pick(image(null, 300, 300, 0, 0)));
        // the frame dragged over the whole blank photo: that crop is the photo itself, still shown after
        PhotoActivity blank = pick(image(null, 300, 300, 0, 0));
        CustomPhotoView frame = blank.findViewById(R.id.photo_crop);
        // The photo is scaled to fit the view and centred, so photo point (px, py) sits at view
        // point (l + px * s, t + py * s). For a 600 x 400 view, s = 400 / 300 = 1.33, l = 100 and
        // t = 0, so the top-left handle at photo (50, 50) is at (166.7, 66.7).
        float s = Math.min(frame.getWidth(), frame.getHeight()) / 300f;
        float l = (frame.getWidth() - 300 * s) / 2, t = (frame.getHeight() - 300 * s) / 2;
        // Both handles are dragged past the photo's edges: the first 10 view pixels before the
        // corner, the second 10 photo pixels past the far edge.
        drag(frame, l + 50 * s, t + 50 * s, l - 10, t - 10);
        drag(frame, l + 250 * s, t + 250 * s, l + 310 * s, t + 310 * s);
        assertCropFails(blank);
        // The frame is clamped to the photo, 0 to 300 on both axes.
        assertArrayEquals(new int[] {0, 0, 300, 300}, frame.getCoordinate());
        // a 2 x 1 photo: the starting frame rounds to zero width
        assertCropFails(pick(image(null, 2, 1, 0, 0)));

        // code in the top-left corner, outside the starting frame (the centred 200 x 200)
        PhotoActivity photo = pick(image(qr("corner", 100), 300, 300, 0, 0));
        // The 100-pixel code in the corner spans 0 to 100, which the starting frame's 50 to 250
        // cuts through, so decoding fails.
        assertCropFails(photo);
        View crop = photo.findViewById(R.id.photo_crop);
        // drag the frame's top-left handle to the photo's corner
        float scale = Math.min(crop.getWidth(), crop.getHeight()) / 300f;
        float left = (crop.getWidth() - 300 * scale) / 2, top = (crop.getHeight() - 300 * scale) / 2;
        // Moving that handle from photo (50, 50) to (0, 0) widens the frame to 0 to 250, which
        // holds the whole code.
        drag(crop, left + 50 * scale, top + 50 * scale, left, top);
        assertEquals("corner", done(photo).getStringExtra("text"));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share one timestamp and there is a single move, so the handle jumps
        // straight to the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void firstUseHintHidesOnTouchOnce() throws Exception {
        // 50 x 50 is enough, since only the hint is under test.
        String path = image(null, 50, 50, 0, 0);
        PhotoActivity photo = pick(path);
        View hint = photo.findViewById(R.id.main_icon_on_qr_button_parent);
        assertEquals(View.VISIBLE, hint.getVisibility());
        long t = SystemClock.uptimeMillis();
        hint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, hint.getVisibility());
        // Dismissing the hint records cutPhoto in the "settings" preferences, so the next crop
        // screen starts with the hint hidden.
        assertTrue(photo.getSharedPreferences("settings", 0).getBoolean("cutPhoto", false));
        photo = pick(path);
        assertEquals(View.GONE, photo.findViewById(R.id.main_icon_on_qr_button_parent).getVisibility());
    }

    @Test
    public void unreadableOrMissingFileShowsDialogWhoseButtonCloses() throws Exception {
        // An empty file that holds no image, and a null path returned by Gallery.
        for (String path : new String[] {tmp.newFile().getPath(), null}) {
            PhotoActivity photo = pick(path);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            AppTestSupport.findButton(dialog.getWindow().getDecorView(), photo.getString(R.string.i_know)).performClick();
            assertTrue(photo.isFinishing());
        }
    }

    @Test
    public void noPickerToastsAndBackCloses() {
        // Robolectric now fails any startActivity that no installed activity can handle, so the
        // chooser's picker request fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ChoicePhotoActivity choice = Robolectric.buildActivity(ChoicePhotoActivity.class).setup().get();
        assertEquals(choice.getString(R.string.get_parter_apk_failed), ShadowToast.getTextOfLatestToast());
        // After the failure toast, the chooser stays open until back is pressed.
        assertFalse(choice.isFinishing());
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(choice.isFinishing());
    }
}

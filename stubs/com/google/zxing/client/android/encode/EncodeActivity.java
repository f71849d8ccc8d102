// Stand-in for the app's own QR code encoder screen in the ZXing client package (the ZXing client
// app is not published as a library). It sets no content itself: a subclass shows getBitmap(),
// which renders the intent's ENCODE_DATA afresh with zxing core in the current colour and size.
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class EncodeActivity extends Activity {

    private int darkColor = 0xff000000;
    private int side;
    private int margin;

    /** The colour of the dark modules, drawn on white. */
    public void setColors(int argb) {
        darkColor = argb;
    }

    /** The code fills sidePx square, inside a white border of marginPx on each side. */
    public void setSize(int sidePx, int marginPx) {
        side = sidePx;
        margin = marginPx;
    }

    /** The intent's ENCODE_DATA as a QR code, (side + 2 * margin) pixels square. */
    public Bitmap getBitmap() {
        String data = getIntent().getStringExtra("ENCODE_DATA");
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, side, side, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode ENCODE_DATA as a QR code", e);
        }
        int codeSide = side > 0 ? side : matrix.getWidth();
        int total = codeSide + 2 * margin;
        int[] pixels = new int[total * total];
        for (int y = 0; y < total; y++) {
            for (int x = 0; x < total; x++) {
                int cx = x - margin;
                int cy = y - margin;
                boolean dark = cx >= 0 && cy >= 0 && cx < codeSide && cy < codeSide
                        // The writer returns exactly side x side unless the code needs more pixels
                        // than that; it is then sampled down to side.
                        && matrix.get(cx * matrix.getWidth() / codeSide, cy * matrix.getHeight() / codeSide);
                pixels[y * total + x] = dark ? darkColor : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, total, total, Bitmap.Config.ARGB_8888);
    }
}

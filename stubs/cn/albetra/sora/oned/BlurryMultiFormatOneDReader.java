// Stand-in for the vendor's blur-tolerant 1-D barcode reader (cn.albetra.sora, no published
// artifact). It reads 1-D codes with zxing core's MultiFormatOneDReader, then once more with each
// row cut at its own mid-grey, which keeps the thin spaces of a blurred code. The scanning screen
// puts itself in `activity`; when a frame is dark throughout, the reader records
// Camera_Config/config = 1 there, which makes that screen show its camera notice.
package cn.albetra.sora.oned;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class BlurryMultiFormatOneDReader {

    /** The scanning screen, set by that screen; may be null. */
    public static Activity activity;

    private static final int DARK_MEAN = 24;

    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final MultiFormatOneDReader reader;

    public BlurryMultiFormatOneDReader() {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.RSS_14));
        reader = new MultiFormatOneDReader(hints);
    }

    /** A 1-D code found in the source, or null. */
    public Result decode(LuminanceSource source) {
        Result result = decodeOnce(new HybridBinarizer(source));
        if (result == null) {
            result = decodeOnce(new MidpointBinarizer(source));
        }
        if (result == null && isDark(source)) {
            Activity screen = activity;
            if (screen != null) {
                SharedPreferences prefs = screen.getSharedPreferences("Camera_Config", Context.MODE_PRIVATE);
                if (prefs.getInt("config", 0) != 1) {
                    prefs.edit().putInt("config", 1).commit();
                }
            }
        }
        return result;
    }

    private Result decodeOnce(Binarizer binarizer) {
        try {
            return reader.decode(new BinaryBitmap(binarizer), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static boolean isDark(LuminanceSource source) {
        byte[] matrix = source.getMatrix();
        if (matrix.length == 0) {
            return false;
        }
        long sum = 0;
        for (byte b : matrix) {
            sum += b & 0xff;
        }
        return sum / matrix.length < DARK_MEAN;
    }

    /**
     * Blur smooths bars and spaces towards grey, and a one-module space between two bars no longer
     * reaches white. Cutting each row midway between its darkest and brightest values keeps such
     * spaces, where a threshold from the whole image's histogram swallows them.
     */
    private static final class MidpointBinarizer extends Binarizer {
        private static final int MIN_CONTRAST = 64;

        MidpointBinarizer(LuminanceSource source) {
            super(source);
        }

        @Override
        public BitArray getBlackRow(int y, BitArray row) {
            int width = getWidth();
            byte[] luminance = getLuminanceSource().getRow(y, null);
            if (row == null || row.getSize() < width) {
                row = new BitArray(width);
            } else {
                row.clear();
            }
            int min = 255;
            int max = 0;
            for (int x = 0; x < width; x++) {
                int value = luminance[x] & 0xff;
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            if (max - min >= MIN_CONTRAST) {
                int middle = (min + max) / 2;
                for (int x = 0; x < width; x++) {
                    if ((luminance[x] & 0xff) < middle) {
                        row.set(x);
                    }
                }
            }
            return row;
        }

        @Override
        public BitMatrix getBlackMatrix() throws NotFoundException {
            // Only rows are read by 1-D readers.
            throw NotFoundException.getNotFoundInstance();
        }

        @Override
        public Binarizer createBinarizer(LuminanceSource source) {
            return new MidpointBinarizer(source);
        }
    }
}

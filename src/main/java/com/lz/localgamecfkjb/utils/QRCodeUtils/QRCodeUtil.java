package com.lz.localgamecfkjb.utils.QRCodeUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A width x height QR code of content (UTF-8, the given error correction, a one-module margin):
     * dark modules colorBlack, or the pixel of bitmapOrBg scaled to the size when one is given;
     * light modules colorWhite. A logo, when given, is drawn centred at logoPercent (0..1) of the
     * width. Returns null for empty content, a size below 1 or an encoding error.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, ErrorCorrectionLevel level,
                                            int colorBlack, int colorWhite, Bitmap logo, float logoPercent,
                                            Bitmap bitmapOrBg) {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bg = bitmapOrBg == null ? null : Bitmap.createScaledBitmap(bitmapOrBg, width, height, false);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = !matrix.get(x, y) ? colorWhite : bg != null ? bg.getPixel(x, y) : colorBlack;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null && logoPercent > 0) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int logoW = (int) (width * logoPercent);
            int logoH = logoW * logo.getHeight() / logo.getWidth();
            int left = (width - logoW) / 2;
            int top = (height - logoH) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}

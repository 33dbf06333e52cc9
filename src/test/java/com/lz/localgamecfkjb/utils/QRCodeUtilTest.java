package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamecfkjb.utils.QRCodeUtils.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void codeDecodesBackToItsText() throws Exception {
        String url = "https://example.com/share?name=乘法口诀";
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(url, 300, 300, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0, null);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals(url, text);

        assertNull(QRCodeUtil.createQRCodeBitmap("", 300, 300, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0, null));
    }
}

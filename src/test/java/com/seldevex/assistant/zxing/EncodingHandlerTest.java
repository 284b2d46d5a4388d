/*
 * Checks that EncodingHandler.createQRCode yields a bitmap ZXing can read back. The bitmap's ARGB
 * pixels are copied out, binarized with HybridBinarizer and decoded with QRCodeReader. The decoded
 * text must equal the input, including a query that holds non-ASCII characters.
 */
package com.seldevex.assistant.zxing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR codes the screens draw for links decode back to the link. */
@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {
    @Test
    public void qrCodeDecodesToItsText() throws Exception {
        String link = "https://pay.campus-app.example/bbkt/activity/1?from=教师";
        Bitmap qr = EncodingHandler.createQRCode(link, 400);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // A stride equal to the width fills the array row by row, the layout RGBLuminanceSource
        // reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }
}

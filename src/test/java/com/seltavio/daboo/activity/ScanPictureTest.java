/*
 * Robolectric tests hand CaptureActivity a PNG file as a picked picture and check the decoding. A
 * generated QR code of "C1001" ends the activity with that code, and a blank picture shows the
 * error toast and leaves the activity open. Native graphics mode makes Bitmap keep and compress
 * real pixels, which the decoder needs to read. pick writes the file, silences the ringer and sets
 * the static source type before building the activity, then delivers the result straight to
 * onActivityResult.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.seltavio.daboo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Reading a code from a picture, with real pixels (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPictureTest {

    /** Opens the scanner for a coupon check and hands it the picture as if picked from the gallery. */
    private static CaptureActivity pick(Bitmap bitmap) throws Exception {
        // A temporary file, so the activity receives a plain file Uri to read the picture from.
        File picture = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a silent phone: no beep
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The source type is static, so it must be set before the activity is built and reads it.
        CaptureActivity.setSourceType("coupon_verify");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The result is delivered directly with request code 3021, RESULT_OK and the file Uri as
        // its data.
        activity.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return activity;
    }

    @Test
    public void aPickedPictureOfAQrCodeIsDecodedForTheCouponCheck() throws Exception {
        // A 300 by 300 module matrix, drawn one pixel per module below.
        BitMatrix matrix = new QRCodeWriter().encode("C1001", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become opaque black and the rest opaque white, giving the decoder
                // full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        final CaptureActivity activity = pick(bitmap);

        assertTrue(waitFor(activity::isFinishing));
        // A successful check ends with result code 100 and the decoded text in the code extra.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("C1001", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void aPictureWithoutACodeIsToldAndScanningGoesOn() throws Exception {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Opaque white everywhere, so there is no code to find.
        blank.eraseColor(0xffffffff);
        CaptureActivity activity = pick(blank);

        assertTrue(waitFor(() -> app().getString(R.string.error_qcode).equals(ShadowToast.getTextOfLatestToast())));
        // The activity stays open, so the user can keep scanning after the error toast.
        assertTrue(!activity.isFinishing());
    }
}

/*
 * Tests BarcodeUtils.decode on real pixel data. codeBitmap renders a ZXing matrix into a
 * black-and-white bitmap. Decoding a bitmap returns a JSON string with text, format, code type and
 * result type, plus a result page URL for a bar code but not for a QR code. A blank image returns
 * null. A second overload fetches an image from a URL; that test marks a Wi-Fi network as
 * connected and serves a PNG from a local MockWebServer.
 */
package com.baidu.graph.sdk.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Native graphics mode gives bitmaps real pixel storage, which the decoder needs to read actual
 * image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeUtilsTest {

    /** An image of the code, with a white margin, as a camera or a web page would show it. */
    static Bitmap codeBitmap(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The writer scales the code to the requested size and includes its quiet-zone margin, so
        // the matrix is exactly width by height.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index. For example, at width 300 the pixel x=5, y=2 sits at 2*300+5 =
                // 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void decodesCodesInBitmaps() throws Exception {
        JSONObject qr = new JSONObject(BarcodeUtils.decode(
                codeBitmap("https://example.com/qr", BarcodeFormat.QR_CODE, 300, 300)));
        assertEquals("https://example.com/qr", qr.getString("text"));
        assertEquals("QR_CODE", qr.getString("barcodeFormat"));
        assertEquals("QR_CODE", qr.getString("codeType"));
        assertEquals("URI", qr.getString("resultType"));
        // A QR code holding a URL gets no result page URL, while the EAN-13 code below gets one
        // containing word= and its digits.
        assertTrue(!qr.has("resultPageUrl"));

        JSONObject ean = new JSONObject(BarcodeUtils.decode(
                codeBitmap("6901234567892", BarcodeFormat.EAN_13, 400, 160)));
        assertEquals("6901234567892", ean.getString("text"));
        assertEquals("BAR_CODE", ean.getString("codeType"));
        assertTrue(ean.getString("resultPageUrl").contains("word=6901234567892"));

        // A new ARGB bitmap starts transparent. Erasing it to white gives a plain image with no
        // code, for which decode returns null.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(BarcodeUtils.decode(blank));
    }

    @Test
    public void decodesImageAtUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes getActiveNetworkInfo report a connected Wi-Fi network before the download starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the served image carries the same
        // pixels as the bitmap.
        codeBitmap("hello graph", BarcodeFormat.QR_CODE, 240, 240).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png.toByteArray())));
        server.start();
        // The finally block shuts the server down even when an assertion fails.
        try {
            JSONObject result = new JSONObject(BarcodeUtils.decode(app, server.url("/code.png").toString()));
            assertEquals("hello graph", result.getString("text"));
            // Plain text with no recognizable structure is typed TEXT.
            assertEquals("TEXT", result.getString("resultType"));
        } finally {
            server.shutdown();
        }
    }
}

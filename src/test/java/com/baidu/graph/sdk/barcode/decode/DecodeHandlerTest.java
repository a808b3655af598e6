/*
 * Runs synthetic NV21 camera frames through a DecodeThread. Each frame carries a QR code in its
 * luma plane and is sent with a reply Messenger that wraps a RepeatedScannerHandler. The decode
 * result comes back through that handler to the callback, which stores it in mResult, and scan
 * polls for it while running the main looper. The assertions check the parsed Wi-Fi fields, the
 * source, the code's rectangle, and that a URL ending in .pdf is typed WEB_FILE while one ending
 * in .html is typed URI.
 */
package com.baidu.graph.sdk.barcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DecodeHandlerTest {
    /**
     * Landscape frame sizes. The preview rectangle and the message data use them swapped, as for a
     * frame turned by 90 degrees.
     */
    private static final int FRAME_W = 480;
    private static final int FRAME_H = 360;

    private GraphBarcodeResult mResult;
    private RepeatedScannerHandler mScanner;
    private DecodeThread mDecodeThread;

    private final ScannerComponentFactory.IScannerHandlerCallback mCallback =
            new ScannerComponentFactory.IScannerHandlerCallback() {
                @Override
                public Context getContext() {
                    return RuntimeEnvironment.getApplication();
                }

                @Override
                public BarcodeType getBarcodeType() {
                    return BarcodeType.ALL;
                }

                @Override
                public Rect getPreviewRect() {
                    // Rect takes left, top, right, bottom, so this window is 360 wide and 480
                    // tall: the portrait view of the 480x360 frame.
                    return new Rect(0, 0, FRAME_H, FRAME_W);
                }

                @Override
                public View getShowView() {
                    return null;
                }

                @Override
                public void handleDecodeResult(GraphBarcodeResult result, DecodeSource source) {
                    // The only place mResult is set. scan() reads it to detect that decoding
                    // finished.
                    mResult = result;
                }
            };

    @Before
    public void setUp() {
        // The second constructor argument is null in these tests.
        mScanner = new RepeatedScannerHandler(mCallback, null);
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();
    }

    @After
    public void tearDown() {
        // Stops the decode thread and releases the scanner after each test, so no thread or
        // handler carries over into the next one.
        mDecodeThread.quit();
        mScanner.release();
    }

    /** An NV21 camera frame (landscape) whose luma shows the QR code of the text. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size Y plane followed by interleaved V/U at quarter resolution:
        // 480*360*3/2 = 259200 bytes. The fill value 128 means zero chroma.
        byte[] nv21 = new byte[FRAME_W * FRAME_H * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        // Centers the 300x300 code: left = (480-300)/2 = 90 and top = (360-300)/2 = 30.
        int left = (FRAME_W - 300) / 2;
        int top = (FRAME_H - 300) / 2;
        for (int y = 0; y < FRAME_H; y++) {
            for (int x = 0; x < FRAME_W; x++) {
                int mx = x - left;
                int my = y - top;
                // The bounds check comes first, because pixels outside the code square are outside
                // the matrix and stay white.
                boolean black = mx >= 0 && my >= 0 && mx < 300 && my < 300 && matrix.get(mx, my);
                // Only the Y plane is written: 16 and 235 are video-range black and white luma.
                nv21[y * FRAME_W + x] = (byte) (black ? 16 : 235);
            }
        }
        return nv21;
    }

    /** Sends a preview frame the way the camera hands it on: scan window in view and frame space. */
    private GraphBarcodeResult scan(String text) throws Exception {
        // Cleared so a result from an earlier scan cannot end the wait early.
        mResult = null;
        Rect viewRect = mCallback.getPreviewRect();
        // The sizes go in as FRAME_H then FRAME_W, the same swap as the preview rectangle.
        DecodeMsgData data = new DecodeMsgData(BarcodeType.ALL, frameWithQrCode(text), viewRect, FRAME_H, FRAME_W);
        BarcodeFrame dataFrame = new BarcodeFrame(FRAME_W, FRAME_H, null);
        // A landscape-sized BarcodeFrame is filled by rotating the preview bytes, then attached as
        // the frame to decode.
        dataFrame.rotate_90(data.getPreviewFrame());
        data.setDataFrame(dataFrame);
        Message message = mDecodeThread.getHandler().obtainMessage(DecodeMsgData.DECODE, data);
        message.arg1 = data.source.getValue();
        // The decode thread replies through this Messenger, which delivers to the scanner handler.
        message.replyTo = new Messenger(mScanner);
        message.sendToTarget();
        // Up to 250 rounds of 20 ms, about 5 s. Each round idles the main looper so replies queued
        // for the scanner handler are handled. Returns null if nothing arrives in time.
        for (int i = 0; i < 250 && mResult == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return mResult;
    }

    @Test
    public void previewFrameGivesWifiAndWebFileResults() throws Exception {
        GraphBarcodeResult wifi = scan("WIFI:S:home-net;T:WPA;P:secret99;;");
        assertNotNull(wifi);
        assertEquals(BarcodeFormat.QR_CODE, wifi.getBarcodeFormat());
        assertEquals(DecodeSource.CAMERA_PREVIEW, wifi.getDecodeSource());
        assertEquals(ParsedResultType.WIFI, wifi.getParsedResult().getType());
        WifiParsedResult network = (WifiParsedResult) wifi.getParsedResult();
        assertEquals("home-net", network.getSsid());
        assertEquals("secret99", network.getPassword());
        assertEquals("WPA", network.getNetworkEncryption());
        // A decoded code reports a non-empty rectangle.
        assertTrue(wifi.getRect().width() > 0);

        // The URL's file ending decides the type: a .pdf path is a web file, while an .html page
        // stays a plain URI.
        GraphBarcodeResult file = scan("http://files.example.com/docs/report.pdf");
        assertEquals(ParsedResultType.WEB_FILE, file.getParsedResult().getType());
        GraphBarcodeResult page = scan("http://files.example.com/index.html");
        assertEquals(ParsedResultType.URI, page.getParsedResult().getType());
    }
}

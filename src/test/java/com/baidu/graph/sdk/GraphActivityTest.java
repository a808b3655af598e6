/*
 * Drives the SDK's scanner screen end to end under Robolectric: each test points the SDK's hosts
 * at a local MockWebServer, opens GraphActivity through GraphSDK.invoke from a plain host
 * activity, then pumps the main looper while background work completes. The server is given its
 * config, upload and log answers before invoke, because the activity asks for them as it opens.
 * Small helpers share the waiting and setup: open, until and settle idle the looper; pick and
 * serve feed pictures and server answers; cameras and scannerWithCamera fake the device camera.
 * Static SDK state (hosts, preferences, log manager) is rewritten per test.
 */
package com.baidu.graph.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.ar.ARFragment;
import com.baidu.graph.sdk.presenter.GraphActPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.params.ARJumpParam;
import com.baidu.graph.sdk.ui.fragment.ScannerCategoryFragment;
import com.baidu.graph.sdk.ui.fragment.ScannerFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import org.json.JSONObject;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.requests.LogRequest;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.fragment.HistoryFragment;
import com.baidu.graph.sdk.ui.fragment.HistoryFragmentTest;
import com.baidu.graph.sdk.ui.fragment.LotteryEditFragment;
import com.baidu.graph.sdk.ui.fragment.PictureUploadFragment;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.view.widget.VerticalSeekBar;
import com.baidu.graph.sdk.ui.fragment.LotteryEditFragmentTest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import static org.junit.Assert.assertFalse;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.MockWebServer;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.baidu.graph.sdk.framework.impl.ARFragmentProxy;
import com.baidu.translate.ocr.OcrFragmentTest;
import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.util.RequestParams;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.baidu.graph.sdk.ui.fragment.ARCaseSetFragment;
import com.baidu.graph.sdk.ui.fragment.BarcodeResultFragment;
import com.baidu.graph.sdk.ui.fragment.BaseEditFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's camera button: GraphSDK.invoke opens GraphActivity on the scanner, whose tabs come from the config server. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {
    /**
     * Three tabs in this order, so child 1 of the tab bar is BARCODE and the preferred GENERAL is
     * index 0. Other tests derive configs by replacing the QUESTION value or by splicing keys in
     * before the last two braces.
     */
    private static final String CONFIG = "{\"dataset\":{\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
            + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"categoryValue\":\"\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"扫码\",\"value\":\"BARCODE\",\"categoryValue\":\"\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"拍题\",\"value\":\"QUESTION\",\"categoryValue\":\"\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}}}}";

    /**
     * A new server per test, started in setUp and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        // The server's url ends with a slash; dropping that one character leaves the base ending
        // at the port.
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
        // Clears the singleton's preferences before loading them again from this test's
        // application.
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static GraphActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, and the idle lets posted
        // work such as fragment transactions finish before the test looks at it.
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ScannerCategoryFragment scanner(GraphActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        // The message shows which fragment was there instead, if any.
        assertTrue(String.valueOf(shown), shown instanceof ScannerCategoryFragment);
        return (ScannerCategoryFragment) shown;
    }

    @Test
    public void invokeOpensTheScannerWithTheServersTabsAndATapSwitchesTheMode() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A null type and callback open the scanner on its default tab.
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        // the scanner's reload swallows and prints what goes wrong in it
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(printed, true));
        ViewGroup tabs;
        GraphActivity activity;
        try {
            // The intent GraphSDK started from the host activity is the one that builds
            // GraphActivity.
            activity = open(shadowOf(home).getNextStartedActivity());
            tabs = activity.findViewById(R.id.barcode_tool_bar_category);
            // Up to 250 rounds of 20 ms, about 5 s, for the tabs to appear once the config answer
            // arrives.
            for (int i = 0; i < 250 && tabs.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                tabs = activity.findViewById(R.id.barcode_tool_bar_category);
            }
            settle();
        } finally {
            System.setErr(err);
        }
        ScannerCategoryFragment fragment = scanner(activity);
        // the config refresh reaches the scanner after its views are set up, and runs through
        assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // Three seconds of looper time let delayed posts such as the mode switch's animation run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("BARCODE", fragment.getCurrentCategory().getValue());
        assertEquals(1, fragment.getMultiFinderView().getCurItemIndex());
    }

    /** The scanner's arguments with its tabs, written out with the saved state and read back. */
    @Test
    public void theScannersTabsAreReadBackFromASavedState() throws Exception {
        // Round-trips the arguments through a Parcel the way saved state is stored.
        Bundle arguments = new Bundle();
        arguments.putParcelable(RootFragment.KEY_PARAM, new ScannerParam("BARCODE", Collections.singletonList(
                new CategoryBean("扫码", "BARCODE", "", "", "", "", "", 0f, 0, 0L)), null, null, false, false, false, null, false, false, null));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(arguments);
        // Rewinds to the start; without it the read would begin past the written data.
        parcel.setDataPosition(0);
        // The test's class loader lets the bundle unparcel the ScannerParam.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        ScannerParam param = read.getParcelable(RootFragment.KEY_PARAM);
        assertEquals("BARCODE", param.getCategoryModelList().get(0).getValue());
        parcel.recycle();
    }

    /** The zoom bar in a wrap_content slot is sized upright, as it is drawn. */
    @Test
    public void aWrappedZoomBarStandsUpright() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        // Both sides capped at 400 with AT_MOST, as a wrap_content slot measures; the bar must
        // come out taller than wide.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertTrue(bar.getMeasuredWidth() + "x" + bar.getMeasuredHeight(), bar.getMeasuredHeight() > bar.getMeasuredWidth());
    }

    @Test
    public void aSwipeOnTheTabsMovesOneTabThatWay() throws Exception {
        // Same opening as the tap test, but the mode change comes from a swipe.
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ViewGroup tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        for (int i = 0; i < 250 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        }
        settle();
        ScannerCategoryFragment fragment = scanner(activity);
        assertEquals(0, fragment.getMultiFinderView().getCurItemIndex());
        // a finger drawn from right to left over the tabs
        long t = SystemClock.uptimeMillis();
        // X positions of a leftward drag, 160 px in all from 300 to 140, at y 20 inside the bar.
        float[] xs = {300, 260, 200, 140};
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 20, 0));
        for (int i = 1; i < xs.length; i++) {
            // Moves are 20 ms apart, so the up event at t+80 ends an 80 ms gesture.
            tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], 20, 0));
        }
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, xs[3], 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One swipe moves from index 0 to 1, the BARCODE tab.
        assertEquals(1, fragment.getMultiFinderView().getCurItemIndex());
        assertEquals("BARCODE", fragment.getCurrentCategory().getValue());
    }

    /** A QR picture picked from the album on the barcode tab is decoded and its text reaches the app's callback. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodePickedOnTheBarcodeTabReachesTheApp() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        final List<String> results = new ArrayList<String>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The image-search action with type BARCODE opens the scanner on the barcode tab, and the
        // callback collects what reaches the app.
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "BARCODE"), new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ScannerCategoryFragment fragment = scanner(activity);

        // A 400x400 QR matrix is painted pixel for pixel, black for set modules, and saved as
        // lossless PNG.
        BitMatrix matrix = new QRCodeWriter().encode("http://code.example/item/42", BarcodeFormat.QR_CODE, 400, 400);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(activity.getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Called directly, as if the album picker had returned this file.
        fragment.onActivityResult(ScannerFragment.REQUEST_CODE_PICK_PICTURE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Decoding runs off the main thread, so the loop waits up to about 5 s for the callback.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        // The callback receives JSON whose data.barcodeResult.text holds the decoded text.
        JSONObject data = new JSONObject(results.get(0)).getJSONObject("data");
        assertEquals("http://code.example/item/42", data.getJSONObject("barcodeResult").getString("text"));
    }

    /** An AR case's key (as the AR tab's case list hands it on) opens the AR screen through the scanner and the presenter. */
    @Test
    public void arCaseKeyOpensTheArScreen() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ScannerCategoryFragment fragment = scanner(activity);

        // Asks the scanner for the AR view with a case key, the same call the AR tab's case list
        // makes.
        fragment.startFragment(FragmentType.ARView, "ar-key-7");
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof ARFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(String.valueOf(shown), shown instanceof ARFragment);
        JSONObject ar = new JSONObject(shown.getArguments().getString(ARJumpParam.AR_JSON_KEY));
        assertEquals("ar-key-7", ar.getString(ARJumpParam.AR_KEY_KEY));
        // The launch mode is whatever value the scanner's AR route writes into the jump JSON; the
        // test pins it to 4.
        assertEquals(4, ar.getInt(ARJumpParam.AR_LAUNCH_MODE_KEY));
    }

    /**
     * The AR tab shows once the AR files named by the config are downloaded and the recommended cases are stored; its
     * case list comes from the config server and a tapped album case opens its case page.
     */
    @Test
    public void arTabListsTheServersCasesAndAnAlbumCaseOpensItsPage() throws Exception {
        // Both AR files are served from this server under the /ar/ path.
        final String files = server.url("/ar/").toString();
        final String config = "{\"dataset\":{\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
                + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
                + "{\"title\":\"AR\",\"value\":\"AR\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}},"
                + "\"ar_conf\":{\"version\":\"1\",\"jni_library_md5\":\"-\",\"jni_library_url\":\"" + files + "lib.so\","
                + "\"feature_zip_md5\":\"-\",\"feature_zip_url\":\"" + files + "feature.zip\"},"
                + "\"ar_recommend\":{\"version\":\"1\",\"title\":\"AR\",\"banner_list\":[{\"title\":\"b\",\"arkey\":\"k0\"}],"
                + "\"tag_list\":[{\"pageTitle\":\"hot\",\"title\":\"hot\",\"webUrl\":\"http://ar.example/set\",\"case_list\":["
                + "{\"title\":\"album\",\"caseType\":1,\"webUrl\":\"http://ar.example/album\"}]}]}}}";
        // One dispatcher serves every request, so the config answer is given as often as the SDK
        // asks.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the AR files are only stored here, never loaded: their checksum is not the config's
                return new MockResponse().setBody(request.getPath().startsWith("/ar/") ? "file" : config);
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent arTab = new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH).putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "AR");
        GraphSDK.INSTANCE.invoke(home, arTab, null);
        open(shadowOf(home).getNextStartedActivity());
        // the first visit downloads the AR files and stores the cases; the AR tab shows from then on
        for (int i = 0; i < 250 && !ARFragmentProxy.INSTANCE.available(home); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second invoke opens a new activity, which now shows the AR tab and its case list.
        GraphSDK.INSTANCE.invoke(home, arTab, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        // the header and one case set
        RecyclerView sets = activity.findViewById(R.id.ar_recycler_view);
        // The list is polled until the adapter holds two items, the header and the one tag set
        // from the config.
        for (int i = 0; i < 250 && (sets == null || sets.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sets = activity.findViewById(R.id.ar_recycler_view);
        }
        assertEquals(2, sets.getAdapter().getItemCount());
        // Robolectric lays out nothing by itself; a fixed 1080x1920 layout creates the rows so
        // getChildAt finds them.
        layout(sets);
        // Row 1 is the tag set; its inner list holds the album case.
        RecyclerView cases = sets.getChildAt(1).findViewById(R.id.ver_item_recycle);
        layout(cases);
        cases.getChildAt(0).performClick();
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof ARCaseSetFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(String.valueOf(shown), shown instanceof ARCaseSetFragment);
        // The case page must carry the album case's webUrl from the config.
        assertEquals("http://ar.example/album", ((ARCaseSetFragment) shown).url());
    }

    /**
     * Picture translation from the app's camera button: a picture picked on the translate tab opens the translation
     * screen, the smeared text is recognised and translated by the servers, and searching it hands the result page to the app.
     */
    @Test
    public void translateTabTranslatesASmearedPictureAndItsSearchReachesTheApp() throws Exception {
        // Swaps the third tab for TRANSLATE so the scanner offers it.
        final String config = CONFIG.replace("\"QUESTION\"", "\"TRANSLATE\"");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The translate call gets three result URLs; config paths get the config, all else
                // an empty object.
                if (path.contains("qptranslate_post")) {
                    return new MockResponse().setBody("{\"sumSrcUrl\":\"http://result.example/src\",\"sumDstUrl\":\"http://result.example/dst\","
                            + "\"commonUrl\":\"http://result.example/trans?q=1\"}");
                }
                return new MockResponse().setBody(path.contains("conf") ? config : "{}");
            }
        });
        // the OCR and read-aloud server
        RequestParams.setBaseDir(OcrFragmentTest.ocrServer().url("/").toString());
        final List<String> results = new ArrayList<String>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "TRANSLATE"), new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        // A plain white picture is enough; the recognised text comes from the OCR server, not the
        // pixels.
        pick(activity, Color.WHITE);
        // Waits for the translation screen's smear mask to be added.
        for (int i = 0; i < 100 && activity.findViewById(R.id.bdtrans_mask_view) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The mask needs a real size before touches can hit it.
        layout(activity.getWindow().getDecorView());
        settle();

        View mask = activity.findViewById(R.id.bdtrans_mask_view);
        long t = SystemClock.uptimeMillis();
        // A horizontal drag at y 900 from x 200 to 900 in steps of 40 smears a band across the
        // picture.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        for (int x = 220; x <= 900; x += 40) {
            // Event time t+x keeps the moves in increasing time order.
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 900, 900, 0));
        // Confirming the smear sends it for recognition and translation; the loop waits for the
        // result screen.
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        for (int i = 0; i < 250 && activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_search_textview) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Opens search, then taps the source text's search row, which hands the result page to the
        // app.
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_search_btn).performClick();
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_search_textview).performClick();
        settle();

        assertEquals(1, results.size());
        JSONObject data = new JSONObject(results.get(0)).getJSONObject("data");
        // The source summary URL from the translate answer is what the app receives as result.
        assertEquals("http://result.example/src", data.getString("result"));
    }

    /** A 400x600 picture of one colour, picked from the album on the scanner's tab. */
    private static void pick(GraphActivity activity, int color) throws Exception {
        // The file name is the colour as an int, so each colour gets its own file; white is -1,
        // giving "-1.jpg".
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(activity.getCacheDir(), color + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Hands the file to the scanner as an album pick, the same route the picker's result
        // takes.
        scanner(activity).onActivityResult(ScannerFragment.REQUEST_CODE_PICK_PICTURE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** The search server: the config, and for an upload the command with the request's image key echoed. */
    private void serve(final String config, final JSONObject command) {
        // Replaces any earlier dispatcher; every request that is not an upload gets the config.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().contains("qpupload")) {
                    return new MockResponse().setBody(config);
                }
                try {
                    // The upload body is a url-encoded form; after decoding, everything past the
                    // first '=' is the JSON with the image key.
                    String body = URLDecoder.decode(request.getBody().readUtf8(), "utf-8");
                    JSONObject upload = new JSONObject(body.substring(body.indexOf('=') + 1));
                    // Echoing the image key lets the SDK match the answer to its own upload.
                    JSONObject dataset = new JSONObject().put("session", "s1").put("imgkey", upload.getString("imgkey"))
                            .put("command", command);
                    // The answer is nested data, imgsearch, qpsearch, with status "0" and the
                    // dataset holding the command.
                    return new MockResponse().setBody(new JSONObject().put("data", new JSONObject().put("imgsearch",
                            new JSONObject().put("qpsearch", new JSONObject().put("status", "0").put("dataset", dataset)))).toString());
                } catch (Exception e) {
                    // A body that cannot be read or parsed ends the dispatch with a
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; on timeout it returns quietly and the next
        // assertion reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment shown(GraphActivity activity) {
        // The fragment currently in the activity's root container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Searches a picture on the general tab: its crop screen sends it, the result page reaches the callback. */
    private void searchPicture(int color, final List<String> results) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call opens a new host and activity, so two calls run two full searches.
        GraphSDK.INSTANCE.invoke(home, (String) null, new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        final GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        pick(activity, color);
        // The picked picture first opens the crop screen, whose identify button sends it.
        until(() -> shown(activity) instanceof BaseEditFragment);
        settle();
        // Counting results before the tap lets a second call wait for its own answer while the
        // list already holds the first.
        final int before = results.size();
        activity.findViewById(R.id.edit_image_identify).performClick();
        until(() -> results.size() > before);
    }

    /**
     * Picture searches are kept in the scan history (with the searched picture), which lists them; a search's
     * answer reaches the app as the page to open.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchedPicturesAreListedInTheScanHistory() throws Exception {
        // Every upload is answered with a web-page command for this URL.
        serve(CONFIG, new JSONObject().put("mode", 0).put("url", "http://result.example/similar-cat"));
        List<String> results = new ArrayList<String>();
        // Two colours give two different picture files, and so two history entries.
        searchPicture(Color.WHITE, results);
        searchPicture(Color.GRAY, results);
        assertEquals(2, results.size());
        JSONObject data = new JSONObject(results.get(0)).getJSONObject("data");
        assertEquals("http://result.example/similar-cat", data.getString("result"));
        // The SDK wraps the command into an action the app opens as a web page.
        assertEquals("webVC", data.getString("action"));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        // Opens history through the scanner's callback, as the scanner's own history button route
        // does.
        scanner(activity).getCallback().startFragment(FragmentType.HistoryView);
        until(() -> shown(activity) instanceof HistoryFragment);
        until(() -> HistoryFragmentTest.entries(activity).size() == 2);
        assertEquals(2, HistoryFragmentTest.entries(activity).size());
        HistoryFragmentTest.delete(HistoryFragmentTest.entries(activity).get(0));
        // The deletion is given a second of looper time, then settled, before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, HistoryFragmentTest.entries(activity).size());
        // The entry must be gone from the database too, not only from the list.
        assertEquals(1, BarcodeControl.getInstance(activity).queryLimit(10).size());
    }

    /** A ticket picked on the lottery tab is uploaded, and the lottery screen shows the numbers the server read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lotteryTabUploadsTheTicketAndShowsItsNumbers() throws Exception {
        // The upload answer is a lottery-edit command carrying the test ticket, on a config whose
        // third tab is LOTTERY.
        serve(CONFIG.replace("\"QUESTION\"", "\"LOTTERY\""), new JSONObject().put("action", GraphActPresenter.ACTION_LOTTERY_EDIT)
                .put("ext", new JSONObject().put("lotteryData", LotteryEditFragmentTest.ticket())));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "LOTTERY"), null);
        final GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        pick(activity, Color.WHITE);
        // Waits until the lottery screen's type text is filled from the server's ticket.
        until(() -> activity.findViewById(R.id.lot_classify_text) != null
                && ((TextView) activity.findViewById(R.id.lot_classify_text)).length() > 0);

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof LotteryEditFragment);
        assertEquals("双色球", ((TextView) activity.findViewById(R.id.lot_classify_text)).getText().toString());
        assertEquals("第2026143期", ((TextView) activity.findViewById(R.id.lot_play_phase_text)).getText().toString());
    }

    /** A ticket that the server refuses leaves the user on the upload screen, whose Back returns to the lottery scanner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backOnARefusedUploadReturnsToTheScanner() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Uploads fail with status 500; everything else gets a config with a LOTTERY tab.
                return request.getPath().contains("qpupload") ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody(CONFIG.replace("\"QUESTION\"", "\"LOTTERY\""));
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "LOTTERY"), null);
        final GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        pick(activity, Color.WHITE);
        // At least two requests, the config and the upload, must have reached the server before
        // the refusal is settled.
        until(() -> shown(activity) instanceof PictureUploadFragment && server.getRequestCount() >= 2);
        settle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must land on the scanner still set to the lottery tab.
        assertEquals("LOTTERY", ((ScannerParam) scanner(activity).getParam()).getCurCategory());
    }

    /** Once the config server turns logging on, the scanner's events reach the log host. */
    @Test
    public void scannerEventsReachTheLogHost() throws Exception {
        // The dispatcher runs on the server's threads while the test reads the list, hence the
        // synchronized list.
        final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
        // Cutting the last two braces leaves the dataset open; cli_conf goes inside it, then the
        // dataset and root are closed again.
        final String config = CONFIG.substring(0, CONFIG.length() - 2) + ",\"cli_conf\":{\"logStatus\":\"1\",\"logCacheCount\":1}}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Logs arrive as posts to /x.gif; their bodies are kept and answered with 204.
                if (request.getPath().equals("/x.gif")) {
                    logs.add(request.getBody().readUtf8());
                    return new MockResponse().setResponseCode(204);
                }
                return new MockResponse().setBody(config);
            }
        });
        String url = server.url("/").toString();
        // Log posts go to the same mock server, with the base trimmed of its trailing slash as in
        // setUp.
        LogRequest.LOG_HOST = url.substring(0, url.length() - 1);
        // the log manager keeps the first application it is given for the process; each test has a new one
        ReflectionHelpers.setField(LogManager.getInstance(), "mContext", null);
        // Reports a connected Wi-Fi network to any code that checks connectivity before sending.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        final GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        // Waits until the server's three tabs are shown.
        until(() -> ((ViewGroup) activity.findViewById(R.id.barcode_tool_bar_category)).getChildCount() == 3);

        ((ViewGroup) activity.findViewById(R.id.barcode_tool_bar_category)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> logs.toString().contains("switch="));
        // Tapping tab 1 from the preferred tab must log the switch from GENERAL to BARCODE.
        assertTrue(logs.toString(), logs.toString().contains("switch=GENERAL BARCODE"));
    }

    private static void layout(View view) {
        // Exact 1080x1920 specs, then layout at that size, so children get real bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A back camera with a torch and a front camera, as Robolectric's shadow camera reports them. */
    private static Camera.Parameters cameras() {
        // Registers a back camera as id 0 and a front one as id 1, so the switch test can tell
        // them apart.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // The back camera's parameters list a torch mode, and the package manager reports a flash,
        // so the scanner can offer its torch.
        shadowOf(parameters).setSupportedFlashModes("off", "torch");
        camera.release();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Camera and storage permissions are granted up front so no permission prompt stops the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return parameters;
    }

    /** Opens the scanner on a tab and hands it the preview surface, as the device does. */
    private GraphActivity scannerWithCamera(String tab, IGraphSDKCallback callback) throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, tab), callback);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        // Robolectric makes no real surface, so each callback registered on the preview's holder
        // is told it was created, as the device would.
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback surfaceCallback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            surfaceCallback.surfaceCreated(preview.getHolder());
        }
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        // A fixed 20 rounds of 20 ms with idles, about 400 ms, with no stop condition, unlike
        // until.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void torchAndFrontBackSwitchDriveTheCamera() throws Exception {
        Camera.Parameters back = cameras();
        GraphActivity activity = scannerWithCamera("GENERAL", null);
        View torch = activity.findViewById(R.id.qingpai_light);
        assertEquals(View.VISIBLE, torch.getVisibility());
        torch.performClick();
        settle();
        // Tapping the torch must set the back camera's flash mode to torch.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getFlashMode());

        View switchCamera = activity.findViewById(R.id.qingpai_changecamera);
        switchCamera.performClick();
        settle();
        // Each switch reopens the other camera: id 1 after the first tap, id 0 after the second.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        switchCamera.performClick();
        settle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /** The album button shows the newest gallery pictures; "check album" opens the picker, a picture opens the crop screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryStripAndAlbumPickOpenThePicture() throws Exception {
        cameras();
        // The gallery strip reads external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One PNG row is inserted into the media store and given a 200x200 white picture.
        Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = resolver.openOutputStream(picture);
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        white.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        GraphActivity activity = scannerWithCamera("GENERAL", null);

        activity.findViewById(R.id.ll_gallery).performClick();
        settle();
        RecyclerView strip = activity.findViewById(R.id.gallery_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_box).getVisibility());
        // The strip shows the single stored picture.
        assertEquals(1, strip.getChildCount());
        activity.findViewById(R.id.check_album).performClick();
        // check_album starts a get-content picker for a result and closes the strip.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_box).getVisibility());

        activity.findViewById(R.id.ll_gallery).performClick();
        settle();
        strip.getChildAt(0).performClick();
        // Up to 10 settles, about 4 s, for the crop screen to open.
        for (int i = 0; i < 10 && !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof BaseEditFragment); i++) {
            settle();
        }
        BaseEditFragment edit = (BaseEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        Cursor row = resolver.query(picture, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        // The crop screen gets the picture as a file URI built from the media row's DATA path.
        assertEquals("file://" + row.getString(0), ((BaseEditParam) edit.getParam()).getImageUri().toString());
        row.close();
    }

    /** A camera frame with a Wi-Fi code, on the barcode tab, goes through the decoder to the Wi-Fi result view. */
    @Test
    public void liveWifiCodeOnTheBarcodeTabShowsItsResultView() throws Exception {
        cameras();
        final List<String> results = new ArrayList<String>();
        GraphActivity activity = scannerWithCamera("BARCODE", new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        // a 640x480 NV21 frame, the code in the middle of the scan window
        BitMatrix matrix = new QRCodeWriter().encode("WIFI:S:home-net;T:WPA;P:secret99;;", BarcodeFormat.QR_CODE, 240, 240);
        // 640*480*3/2 = 460800 bytes: a 307200-byte luma plane followed by chroma set to 128, the
        // neutral value.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 240x240 code sits at columns 146 to 385 and rows 120 to 359, centred
                // vertically; dark modules get luma 16, the rest 235.
                int mx = x - 146;
                int my = y - 120;
                nv21[y * 640 + x] = (byte) (mx >= 0 && my >= 0 && mx < 240 && my < 240 && matrix.get(mx, my) ? 16 : 235);
            }
        }
        // The scanner's camera is read from its camera manager's field so frames can be fed to its
        // preview callback.
        Camera camera = ReflectionHelpers.getField(scanner(activity).getCameraManager(), "mCamera");
        // Up to 20 frames, each followed by a settle, until the barcode result screen replaces the
        // scanner.
        for (int i = 0; i < 20 && !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof BarcodeResultFragment); i++) {
            shadowOf(camera).invokePreviewCallback(nv21);
            settle();
        }
        // A Wi-Fi code is shown inside the SDK; nothing is passed to the app's callback.
        assertTrue(results.isEmpty());
        assertEquals("home-net", ((TextView) activity.findViewById(R.id.ssid)).getText().toString());
        assertEquals("secret99", ((TextView) activity.findViewById(R.id.passwd)).getText().toString());
        // Copying must put text containing the password on the clipboard.
        activity.findViewById(R.id.copy_zone).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("secret99"));
    }
}

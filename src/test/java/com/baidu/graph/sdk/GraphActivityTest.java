package com.baidu.graph.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's camera button: GraphSDK.invoke opens GraphActivity on the scanner, whose tabs come from the config server. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {
    private static final String CONFIG = "{\"dataset\":{\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
            + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"扫码\",\"value\":\"BARCODE\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"},"
            + "{\"title\":\"拍题\",\"value\":\"QUESTION\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}}}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static GraphActivity open(Intent intent) {
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ScannerCategoryFragment scanner(GraphActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(String.valueOf(shown), shown instanceof ScannerCategoryFragment);
        return (ScannerCategoryFragment) shown;
    }

    @Test
    public void invokeOpensTheScannerWithTheServersTabsAndATapSwitchesTheMode() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, (String) null, null);
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ScannerCategoryFragment fragment = scanner(activity);

        ViewGroup tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        for (int i = 0; i < 250 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = activity.findViewById(R.id.barcode_tool_bar_category);
        }
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("BARCODE", fragment.getCurrentCategory().getValue());
        assertEquals(1, fragment.getMultiFinderView().getCurItemIndex());
    }

    /** A QR picture picked from the album on the barcode tab is decoded and its text reaches the app's callback. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodePickedOnTheBarcodeTabReachesTheApp() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        final List<String> results = new ArrayList<String>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "BARCODE"), new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        GraphActivity activity = open(shadowOf(home).getNextStartedActivity());
        ScannerCategoryFragment fragment = scanner(activity);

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

        fragment.onActivityResult(ScannerFragment.REQUEST_CODE_PICK_PICTURE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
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

        fragment.startFragment(FragmentType.ARView, "ar-key-7");
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof ARFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(String.valueOf(shown), shown instanceof ARFragment);
        JSONObject ar = new JSONObject(shown.getArguments().getString(ARJumpParam.AR_JSON_KEY));
        assertEquals("ar-key-7", ar.getString(ARJumpParam.AR_KEY_KEY));
        assertEquals(4, ar.getInt(ARJumpParam.AR_LAUNCH_MODE_KEY));
    }
}

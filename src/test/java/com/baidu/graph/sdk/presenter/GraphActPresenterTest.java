/*
 * Drives GraphActPresenter through an activity double that records each screen it is asked to
 * open, with its bundle, and a global SDK callback that records each result string sent to the
 * app. The double keeps the presenter's back stack in step by pushing each opened screen unless
 * setBackStack(true) marked the open as a back step. Tests cover a launch intent choosing the
 * shooting screen, a photo opening the question crop, and an edit result becoming result JSON.
 * Others cover a scanned code, back navigation, and typed input. The custom crop tests run real
 * fragments in a Robolectric activity, with a MockWebServer answering the search.
 */
package com.baidu.graph.sdk.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.IGraphActivity;
import com.baidu.graph.sdk.IGraphSDKCallback;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;
import com.baidu.graph.sdk.ui.fragment.params.ScannerParam;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;

import org.json.JSONObject;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.fragment.InputFragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.fragment.CustomEditFragment;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The routing hub: the launch picks the scanner, a shot opens its crop screen, a result JSON reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class GraphActPresenterTest {
    /**
     * Screens opened so far, in order; bundles holds each one's bundle at the same index.
     */
    private final List<FragmentType> opened = new ArrayList<FragmentType>();
    private final List<Bundle> bundles = new ArrayList<Bundle>();
    /**
     * Result strings the presenter handed to the app, the first at index 0.
     */
    private final List<String> appResults = new ArrayList<String>();
    private boolean finished;
    /**
     * True from setBackStack(true) until the next open, so that a reopened screen is not pushed
     * onto the stack again.
     */
    private boolean back;
    private GraphActPresenter presenter;

    @Before
    public void setUp() {
        presenter = new GraphActPresenter(new IGraphActivity() {
            public void startFragment(FragmentType type, Bundle bundle) {
                opened.add(type);
                bundles.add(bundle);
                // A back step reopens a screen already on the stack, and pushing it would list
                // that screen twice.
                if (!back) {
                    presenter.pushStack(type);
                }
                // The back flag covers a single open only.
                back = false;
            }
            public void startFragment(FragmentType type, Bundle bundle, boolean addToBackStack) { startFragment(type, bundle); }
            public void finishActivity() { finished = true; }
            public void fragmentDataRefresh(BaseParam param) { }
            public void setBackStack(boolean isBack) { back = isBack; }
            public Context getContext(boolean activityContext) { return RuntimeEnvironment.getApplication(); }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            // Back presses go to the presenter, so they use the same stack this double fills.
            public boolean goBackStack() { return presenter.goBackStack(); }
        });
        presenter.initGlobal(RuntimeEnvironment.getApplication());
        AppContextKt.setGraphSDKCallback(new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                appResults.add(result);
                return true;
            }
        });
    }

    private static CategoryBean category(String value) {
        // Only the value matters to these tests; it fills the first three text arguments, and the
        // remaining arguments are fixed.
        return new CategoryBean(value, value, value, "", "", "", "600_600", 0.5f, 0, 0L);
    }

    @Test
    public void shotOnQuestionOpensItsCropAndTheSearchResultReachesTheApp() throws Exception {
        // The launch type QUESTION must reappear in the scanner parameter of the first opened
        // screen.
        presenter.parseData(new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH).putExtra("imageSearch_type", "QUESTION"));
        assertEquals(FragmentType.CategoryTakePicture, opened.get(0));
        assertEquals("QUESTION", ((ScannerParam) bundles.get(0).getParcelable(RootFragment.KEY_PARAM)).getCurCategory());

        byte[] jpeg = {1, 2, 3};
        // A photo result with a 3-byte image and a rotation of 90, both of which must reach the
        // crop screen unchanged.
        presenter.finish(new ScannerResult(ScannerResult.Companion.getACTION_TAKE_PHOTO(), category("QUESTION"),
                new ImageByteWrapper(jpeg, "jpeg", 0, 0, 0, RotateAngle.RotateAngel0), null, null, 90, null, null));
        assertEquals(FragmentType.EditQuestionView, opened.get(1));
        BaseEditParam param = bundles.get(1).getParcelable(RootFragment.KEY_PARAM);
        assertArrayEquals(jpeg, param.getImageData());
        assertEquals(90, param.getRotation());

        // The edit result's JSON uses single quotes, and its url is expected back as data.result.
        presenter.finish(new EditResult("{'url':'http://result.example/q'}", "key", null, FragmentType.EditQuestionView));
        JSONObject json = new JSONObject(appResults.get(0));
        assertEquals("0", json.getString("code"));
        assertEquals("QUESTION", json.getJSONObject("data").getString("category"));
        // the page of the answer's command, for the app to open
        assertEquals("http://result.example/q", json.getJSONObject("data").getString("result"));
        assertEquals("webVC", json.getJSONObject("data").getString("action"));
        // Sending a result to the app also closes the activity.
        assertTrue(finished);
    }

    @Test
    public void scannedCodeGoesToTheAppWithItsBarcode() throws Exception {
        GraphBarcodeResult code = new GraphBarcodeResult(new Result("http://code.example/p/9", BarcodeType.QR_CODE, BarcodeFormat.QR_CODE));
        // A code scan carries the decoded code and no image bytes.
        presenter.finish(new ScannerResult(ScannerResult.Companion.getACTION_SCAN_CODE(), category("BARCODE"),
                null, null, code, 0, null, null));
        JSONObject data = new JSONObject(appResults.get(0)).getJSONObject("data");
        assertEquals("http://code.example/p/9", data.getJSONObject("barcodeResult").getString("text"));
        // A scanned code is sent with the action clip, while the question search above got webVC.
        assertEquals("clip", data.getString("action"));
    }

    @Test
    public void backReturnsToThePreviousScreenThenGivesUp() {
        // An empty intent opens the default shooting screen, which becomes the first stack entry,
        // under HistoryView.
        presenter.parseData(new Intent());
        presenter.startFragment(FragmentType.HistoryView);
        // Going back leaves HistoryView and reopens the shooting screen below it.
        assertTrue(presenter.goBackStack());
        assertEquals(FragmentType.CategoryTakePicture, opened.get(opened.size() - 1));
        // With one screen left there is no earlier screen, so false tells the caller to give up.
        assertFalse(presenter.goBackStack());
    }

    @Test
    public void typedCodeOnTheInputScreenGoesToTheApp() throws Exception {
        // A real activity hosts the fragment so that its view exists and clicks run its handlers.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputFragment input = new InputFragment();
        input.setFragmentCallback(presenter);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        ((EditText) input.getView().findViewById(R.id.input_code)).setText(" 6901234567892 ");
        input.getView().findViewById(R.id.input_search).performClick();
        JSONObject data = new JSONObject(appResults.get(0)).getJSONObject("data");
        assertEquals("BARCODE", data.getString("category"));
        assertEquals("6901234567892", data.getString("result"));
        assertTrue(finished);
    }

    /** A shot on a category with its own frame (the server's type custom data) opens the custom crop, whose search reaches the app. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shotOnACustomCategoryOpensItsCropAndTheSearchReachesTheApp() throws Exception {
        // This test gets its own server, queued with one search reply whose dataset carries a
        // session, a key and a command url.
        MockWebServer server = new MockWebServer();
        JSONObject dataset = new JSONObject().put("session", "s1").put("imgkey", "k1")
                .put("command", new JSONObject().put("url", "http://result.example/plant"));
        server.enqueue(new MockResponse().setBody(new JSONObject().put("data", new JSONObject().put("imgsearch",
                new JSONObject().put("qpsearch", new JSONObject().put("status", "0").put("dataset", dataset)))).toString()));
        server.start();
        String base = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = base.substring(0, base.length() - 1);
        // Rebinds the preferences to this app, then declares PLANT in the type custom data with an
        // empty border, which makes a PLANT shot open the custom crop.
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
        SharePreferencesHelper.INSTANCE.setTypeCustomData("{\"version\":\"3\",\"data\":[{\"category\":\"PLANT\","
                + "\"tip\":\"Aim at a leaf\",\"border\":\"\"}]}");

        // NATIVE graphics mode gives real pixels, so this white 300 by 400 picture survives JPEG
        // encoding and decoding.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        shootPlantAndSearchInTheCustomCrop(picture);
        assertEquals(FragmentType.CustomEditImageView, opened.get(0));
        // Waits up to five seconds for the search sent by the crop's button.
        assertNotNull("the custom crop never reached the image search", server.takeRequest(5, TimeUnit.SECONDS));
        // Lets the reply be delivered on the main looper before the app's result is read.
        settle();
        server.shutdown();

        JSONObject data = new JSONObject(appResults.get(0)).getJSONObject("data");
        assertEquals("PLANT", data.getString("category"));
        assertEquals("http://result.example/plant", data.getString("result"));
    }

    /** A picture that the category's frame holds whole is sent whole by the custom crop, from its own top-left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customCropSendsThePartOfThePictureInsideItsFrame() throws Exception {
        // The search goes to a local address that this test never serves; only the crop
        // coordinates stored for it are checked.
        APIConstants.URL_GRAPH_BASE = "http://127.0.0.1:9";
        File border = new File(RuntimeEnvironment.getApplication().getCacheDir(), "border.png");
        FileOutputStream out = new FileOutputStream(border);
        // A 400 by 200 frame saved as PNG; setTypeCustomImageCachePath below maps the border URL
        // to this file.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
        SharePreferencesHelper.setTypeCustomImageCachePath("http://border.example/plant.png", border.getPath());
        SharePreferencesHelper.INSTANCE.setTypeCustomData("{\"version\":\"3\",\"data\":[{\"category\":\"PLANT\","
                + "\"tip\":\"Aim at a leaf\",\"border\":\"http://border.example/plant.png\"}]}");
        // The frame holds this 300 by 400 picture whole, so the expected crop is the full picture
        // as fractions: 0,0 to 1,1.
        shootPlantAndSearchInTheCustomCrop(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // The crop's coordinates are read from a global, as a JSON string with x1, y1, x2 and y2.
        JSONObject sent = new JSONObject(AppContextKt.getCustomCropCoordinate());
        assertEquals(0, sent.getDouble("x1"), 0.01);
        assertEquals(0, sent.getDouble("y1"), 0.01);
        assertEquals(1, sent.getDouble("x2"), 0.01);
        assertEquals(1, sent.getDouble("y2"), 0.01);
    }

    /** Shoots the picture on the PLANT category and searches it from the custom crop that this opens. */
    private void shootPlantAndSearchInTheCustomCrop(Bitmap picture) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The photo result carries JPEG bytes, so the picture is encoded at quality 90.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        presenter.finish(new ScannerResult(ScannerResult.Companion.getACTION_TAKE_PHOTO(), category("PLANT"),
                new ImageByteWrapper(jpeg.toByteArray(), "jpeg", 0, 0, 0, RotateAngle.RotateAngel0), null, null, 0, null, null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomEditFragment crop = new CustomEditFragment();
        // The crop receives the bundle the presenter built for the first screen it opened.
        crop.setArguments(bundles.get(0));
        crop.setFragmentCallback(presenter);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, crop).commitNow();
        // Lets the crop load its picture and frame on the main looper before the button is
        // pressed.
        settle();
        host.findViewById(R.id.custom_edit_image_search).performClick();
    }

    /**
     * Always runs 40 rounds of 25 ms, about one second, idling the main looper each time; unlike
     * the polling loops, it has no exit condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}

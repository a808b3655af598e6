/*
 * Drives BaseEditFragment in Robolectric against a local MockWebServer. setUp points
 * APIConstants.URL_GRAPH_BASE at that server and opens a plain FragmentActivity. The test mounts
 * the fragment on a generated portrait JPEG, taps rotate and then identify, and reads the upload
 * the server recorded. The upload's base64 "image" is decoded back into a Bitmap so its
 * orientation can be checked. The canned answer's command must then arrive as an EditResult
 * through IFragmentCallback.finish, which the callback collects in the finished list.
 */
package com.baidu.graph.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.result.BaseResult;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Crop screens: the crop, turned as the user turned it, is uploaded to the search server and its command handed on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseEditFragmentTest {
    /**
     * A new server for each test instance. It is started in setUp and shut down in tearDown, and
     * it answers requests in the order their responses were enqueued.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled only by the callback's finish, so its size counts how many results the fragment
     * handed on.
     */
    private final List<BaseResult> finished = new ArrayList<BaseResult>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        String base = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = base.substring(0, base.length() - 1);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is mounted, together with the image loader config, because both
        // are global state the screen reads when it starts.
        AppContextKt.setUiType(UIType.UI_TAKE_PICTURE);
        ImageLoaderUtils.initConfig(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Allows about one second for background work: 40 rounds of a 25 ms real sleep, each followed
     * by running every task queued on the paused main looper. Results posted back from worker
     * threads are therefore handled before the assertions run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A 300x400 (portrait) JPEG. */
    private static byte[] portrait() {
        // Height 400 is greater than width 300. A quarter turn swaps them, which is how the
        // orientation check below tells turned from unturned.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Records each result handed to finish. The other navigation calls do nothing, so the fragment
     * never leaves the screen during the test.
     */
    private final IFragmentCallback callback = new IFragmentCallback() {
        public void startFragment(FragmentType fragmentType) { }
        public void finish(BaseResult result) { finished.add(result); }
        public boolean goBackStack() { return false; }
        public void finishActivity() { }
    };

    /**
     * Nests the dataset under data.imgsearch.qpsearch with status "0". The only varying part is
     * command.url, which the test later reads back from the EditResult.
     */
    private static String answer(String url) throws Exception {
        JSONObject dataset = new JSONObject().put("retkey", "g1").put("session", "s1").put("imgkey", "k1")
                .put("command", new JSONObject().put("url", url));
        return new JSONObject().put("data", new JSONObject().put("imgsearch", new JSONObject().put("qpsearch",
                new JSONObject().put("status", "0").put("dataset", dataset)))).toString();
    }

    /**
     * The form body is URL-decoded first, so the JSON and its base64 text come out literal.
     */
    private static Bitmap uploadedImage(RecordedRequest request) throws Exception {
        String body = URLDecoder.decode(request.getBody().readUtf8(), "utf-8");
        // The text before the first '=' is the form field name. The JSON value after it carries
        // the JPEG as base64 under "image".
        byte[] jpeg = Base64.decode(new JSONObject(body.substring(body.indexOf('=') + 1)).getString("image"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void rotatedCropIsSearchedAndTheCommandHandedOn() throws Exception {
        // Enqueued before the fragment exists, so the first request it sends gets this answer.
        server.enqueue(new MockResponse().setBody(answer("http://result.example/similar")));
        BaseEditFragment fragment = new BaseEditFragment();
        Bundle args = new Bundle();
        args.putParcelable(RootFragment.KEY_PARAM, new BaseEditParam(portrait(), null, null, null, null, 0,
                null, "GENERAL", 0, null, null));
        fragment.setArguments(args);
        fragment.setFragmentCallback(callback);
        // commitNow runs the transaction synchronously, so the fragment's views exist when settle
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        activity.findViewById(R.id.edit_linearLayout_rotate).performClick();
        settle();
        activity.findViewById(R.id.edit_image_identify).performClick();
        // takeRequest blocks for up to 5 seconds and returns null on timeout, which is why the
        // null check comes first.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the crop never reached the image search", request);
        assertTrue(request.getPath(), request.getPath().contains("qpupload"));
        Bitmap uploaded = uploadedImage(request);
        // the presenter turns the crop back by the user's turn: the server gets the picture as it was taken
        assertTrue(uploaded.getWidth() + "x" + uploaded.getHeight(), uploaded.getHeight() > uploaded.getWidth());
        // The response is handled off the main thread and posted back, so the looper must run
        // again before finish is seen.
        settle();

        // Exactly one finish: the identify tap must not hand on a result more than once.
        assertEquals(1, finished.size());
        assertEquals("http://result.example/similar", new JSONObject(((EditResult) finished.get(0)).getResult()).getString("url"));
    }
}

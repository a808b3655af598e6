/*
 * Tests QuestionEditFragment as gated by N8PSaveTool's saved pay state. setUp starts a local
 * MockWebServer, mounts external storage, opens a FragmentActivity and sets the camera UI type.
 * open() mounts the fragment on a white JPEG of type QUESTION. When the pay state is unsaved,
 * opening shows an alert dialog, and its positive button finishes the activity with the state
 * still unpaid. When true is saved before open(), no dialog appears and an identify tap sends the
 * crop to the direct OCR endpoint. The canned command then reaches IFragmentCallback.finish as an
 * EditResult.
 */
package com.baidu.graph.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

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
import com.n8.sdk.patch.tool.N8PSaveTool;

import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Question crop: behind the N8 pay check; once paid, the crop is searched on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionEditFragmentTest {
    /**
     * Answers in enqueue order. Only the paid test enqueues a response, because the unpaid test
     * never reaches a search.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled only by the callback's finish.
     */
    private final List<BaseResult> finished = new ArrayList<BaseResult>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        String base = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = base.substring(0, base.length() - 1);
        // the saved pay state then goes to the test's own external storage, not the machine's /cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // what GraphActPresenter sets up when the camera search starts
        AppContextKt.setUiType(UIType.UI_TAKE_PICTURE);
        ImageLoaderUtils.initConfig(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * About one second of worker time: 40 rounds of a 25 ms real sleep, each followed by running
     * the main looper's queued tasks.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Whether the pay dialog appears is decided while the fragment starts, so any saved pay state
     * must be in place before this is called.
     */
    private void open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        QuestionEditFragment fragment = new QuestionEditFragment();
        Bundle args = new Bundle();
        // "QUESTION" selects the question crop type. Every optional argument is left null or 0.
        args.putParcelable(RootFragment.KEY_PARAM, new BaseEditParam(jpeg.toByteArray(), null, null, null, null, 0,
                null, "QUESTION", 0, null, null));
        fragment.setArguments(args);
        fragment.setFragmentCallback(new IFragmentCallback() {
            public void startFragment(FragmentType fragmentType) { }
            public void finish(BaseResult result) { finished.add(result); }
            public boolean goBackStack() { return false; }
            public void finishActivity() { }
        });
        // commitNow mounts the fragment synchronously, and settle then runs the pay check's posted
        // work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
    }

    @Test
    public void unpaidCheckAsksToPayAndThePaymentServiceAnswersUnpaid() throws Exception {
        open();
        // The latest alert dialog is null when none was shown, which the assertion reports as the
        // gate letting the crop through.
        AlertDialog payPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the pay check let the question crop through", payPrompt);
        assertTrue(payPrompt.isShowing());

        // The positive button answers the prompt. After settling, the activity must be finishing
        // with the pay state still false.
        payPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // Reads back the state from the same external storage that setUp mounted.
        assertFalse(N8PSaveTool.getPayState(activity));
    }

    @Test
    public void paidQuestionCropIsSearchedAndTheCommandHandedOn() throws Exception {
        // Saving true before open() lets the pay check pass without a prompt.
        N8PSaveTool.savePayState(activity, true);
        JSONObject dataset = new JSONObject().put("retkey", "q1").put("session", "s1")
                .put("command", new JSONObject().put("url", "http://result.example/question"));
        // The answer carries hasOcrResult "1" at the top level and the command under
        // data.imgsearch.qpsearch.dataset.
        server.enqueue(new MockResponse().setBody(new JSONObject().put("hasOcrResult", "1").put("data",
                new JSONObject().put("imgsearch", new JSONObject().put("qpsearch",
                        new JSONObject().put("status", "0").put("dataset", dataset)))).toString()));
        open();
        // No dialog appears when the saved state is paid.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.edit_image_identify).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the question crop never reached the server", request);
        // The question crop is searched on the direct OCR endpoint.
        assertTrue(request.getPath(), request.getPath().contains(APIConstants.URL_POST_OCR_DIRECT));
        // The response is handled on a worker thread and posted back, so the looper must run
        // before finish is checked.
        settle();

        assertEquals(1, finished.size());
        // The result is tagged with the question edit screen's FragmentType.
        assertEquals(FragmentType.EditQuestionView, finished.get(0).getFragmentType());
        assertEquals("http://result.example/question",
                new JSONObject(((EditResult) finished.get(0)).getResult()).getString("url"));
    }
}

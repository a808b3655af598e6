package com.baidu.translate.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;
import com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.result.BaseResult;
import com.baidu.graph.sdk.ui.fragment.result.StringResult;
import com.baidu.translate.ocr.util.LanguageStore;
import com.baidu.translate.ocr.util.RequestParams;
import com.jhgd.zuoye3.ssk.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Picture translation: smear, upload to the OCR server stand-in, result panel, languages, errors. */
@RunWith(RobolectricTestRunner.class)
public class OcrFragmentTest {
    /** One server for the class: TtsManager keeps the server address it first saw. */
    private static MockWebServer server;
    private static int failuresLeft;
    private FragmentActivity activity;
    private OcrFragment fragment;

    /** Host side that records what the screen hands on. */
    private final List<String> hostEvents = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        failuresLeft = 0;
        if (server != null) {
            while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
                // drop what earlier tests left
            }
        } else {
        server = new MockWebServer();
        // The OCR stand-in recognises one line per request and "translates" it into the asked language.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (failuresLeft > 0) {
                    failuresLeft--;
                    return new MockResponse().setResponseCode(404);
                }
                String from = request.getRequestUrl().queryParameter("from");
                String to = request.getRequestUrl().queryParameter("to");
                if ("tts".equals(request.getRequestUrl().queryParameter("req"))) {
                    return new MockResponse().setBody("audio");
                }
                try {
                    JSONObject line = new JSONObject().put("src", "text in " + from).put("dst", "text in " + to)
                            .put("rect", "0,0,10,10");
                    JSONObject body = new JSONObject().put("error", 0).put("sumSrc", "text in " + from)
                            .put("sumDst", "text in " + to).put("detectLang", from)
                            .put("content", new JSONArray().put(line));
                    return new MockResponse().setBody(body.toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        }
        RequestParams.setBaseDir(server.url("/").toString());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LanguageStore.setOverlayPending(activity, false);
    }

    private void open(IExtFragmentCallback host) {
        fragment = new OcrFragment();
        if (host != null) {
            fragment.setFragmentCallback(host);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activity.findViewById(android.R.id.content).measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.findViewById(android.R.id.content).layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(50, 250, 350, 300, paint);
        fragment.setBitmap(picture);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void smear() {
        View mask = activity.findViewById(R.id.bdtrans_mask_view);
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int x = 120; x <= 380; x += 20) {
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 380, 400, 0));
        idle();
    }

    /** Waits for the server to see a request and for its answer to reach the screen. */
    private RecordedRequest answer() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the OCR server", request);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        return request;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void smearAndSearchShowsRecognisedTextFromServer() throws Exception {
        LanguageStore.setFromLang(activity, "en");
        LanguageStore.setToLang(activity, "zh");
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();

        RecordedRequest request = answer();
        assertEquals("/ocr", request.getRequestUrl().encodedPath());
        assertEquals("en", request.getRequestUrl().queryParameter("from"));
        assertEquals("zh", request.getRequestUrl().queryParameter("to"));
        assertTrue(request.getBodySize() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bdtrans_ocr_container).getVisibility());
        assertEquals("text in en", text(OcrResources.Ids.bdtrans_ocr_result_src_text));
        assertEquals("text in zh", text(OcrResources.Ids.bdtrans_ocr_result_dst_text));
    }

    @Test
    public void exchangeSwapsAndStoresLanguages() {
        LanguageStore.setFromLang(activity, "en");
        LanguageStore.setToLang(activity, "jp");
        open(null);
        activity.findViewById(R.id.bdtrans_ocr_lang_exchange_btn).performClick();

        assertEquals("jp", LanguageStore.getFromLang(activity));
        assertEquals("en", LanguageStore.getToLang(activity));
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_lang_jp), text(R.id.bdtrans_ocr_lang_from_text));
    }

    @Test
    public void networkErrorCardRetriesTheSearch() throws Exception {
        failuresLeft = 1;
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_network_error_retry),
                text(OcrResources.Ids.bdtrans_ocr_dialog_reminder_msg_text));

        activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        answer();
        assertNotNull(activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_text));
    }

    @Test
    public void searchingARowHandsItsTextToTheHost() throws Exception {
        final List<BaseResult> finished = new ArrayList<BaseResult>();
        open(new IExtFragmentCallback() {
            public Boolean isNightMode() { return false; }
            public IBDBoxPluginInvoker pluginInvokerProxy() { return null; }
            public String commonParams(String url) { return url; }
            public void extEventListener(ExtEvent event, String... value) { hostEvents.add(event + ":" + value[0]); }
            public boolean bottomBarVisibility(int visibility, BottomBarClickListener listener) { return false; }
            public void startFragment(FragmentType fragmentType) { }
            public void finish(BaseResult result) { finished.add(result); }
            public boolean goBackStack() { return false; }
            public void finishActivity() { }
        });
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();

        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_search_btn).performClick();
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_search_textview).performClick();
        assertEquals(1, finished.size());
        assertEquals(FragmentType.TranslateView, finished.get(0).getFragmentType());
        assertEquals("text in en", new JSONObject(((StringResult) finished.get(0)).getResult()).getString("src"));

        activity.findViewById(R.id.bdtrans_ocr_camera_rephoto_btn).performClick();
        assertTrue(hostEvents.contains("Click_Button:retake"));
    }

    @Test
    public void readAloudFetchesSpeechFromServer() throws Exception {
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();

        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_tts_btn).performClick();
        RecordedRequest tts = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(tts);
        assertEquals("/ttssdk", tts.getRequestUrl().encodedPath());
        assertEquals("text in en", tts.getRequestUrl().queryParameter("text"));
    }
}

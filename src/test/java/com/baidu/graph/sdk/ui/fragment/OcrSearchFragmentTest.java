/*
 * Tests OcrSearchFragment with a local MockWebServer. open() enqueues one OCR answer, starts the
 * server, points the base URL at it, resets the shared preferences and mounts the fragment on a
 * white JPEG of type CHARS with a given recovered language. It then lays the root out at 480x800
 * so the scrawl view has a size. smearAndSearch() sends a horizontal drag of touch events over the
 * scrawl view, taps search and returns the recorded request. One test checks that the command
 * reaches IFragmentCallback.finish. The other picks a language on the popup wheel and checks that
 * it is stored, shown and sent.
 */
package com.baidu.graph.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.result.BaseResult;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.translate.ocr.OcrFragmentTest;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OCR scrawl search: smear over the text, the crop and mask go to the server in the chosen language, its command goes to the host. */
@RunWith(RobolectricTestRunner.class)
public class OcrSearchFragmentTest {
    private final MockWebServer server = new MockWebServer();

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

    private FragmentActivity activity;
    /**
     * Filled only by the callback's finish.
     */
    private final List<BaseResult> finished = new ArrayList<BaseResult>();

    /** Opens the screen on a white picture, with the language the server recovered for it. */
    private void open(String recoverLang) throws Exception {
        // The dataset carries retkey, session and command. Only command.url is checked later.
        JSONObject dataset = new JSONObject().put("retkey", "k1").put("session", "s1")
                .put("command", new JSONObject().put("url", "http://result.example/ocr"));
        // Besides the nested qpsearch answer, the top level carries hasOcrResult "1".
        JSONObject answer = new JSONObject().put("hasOcrResult", "1").put("data", new JSONObject().put("imgsearch",
                new JSONObject().put("qpsearch", new JSONObject().put("status", "0").put("dataset", dataset))));
        // Enqueued before start(), so the first request after start gets this answer. Only one is
        // queued, so each test can search once.
        server.enqueue(new MockResponse().setBody(answer.toString()));
        // Starting here means each test opens and shuts down exactly one server.
        server.start();
        String base = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = base.substring(0, base.length() - 1);
        // what the SDK's start sets up
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());

        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        OcrSearchFragment fragment = new OcrSearchFragment();
        Bundle args = new Bundle();
        // "CHARS" selects the OCR type, and recoverLang is passed as the tenth argument, which the
        // language tests vary.
        args.putParcelable(RootFragment.KEY_PARAM, new BaseEditParam(jpeg.toByteArray(), null, null, null, null, 0,
                null, "CHARS", 0, recoverLang, null));
        fragment.setArguments(args);
        fragment.setFragmentCallback(new IFragmentCallback() {
            public void startFragment(FragmentType fragmentType) { }
            public void finish(BaseResult result) { finished.add(result); }
            public boolean goBackStack() { return false; }
            public void finishActivity() { }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.findViewById(android.R.id.content);
        // Exact 480x800 specs give the scrawl view real bounds, so the touch points used later
        // fall inside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Settling after layout lets the picture load and be shown before any touch arrives.
        settle();
    }

    /** Smears over the picture, taps search and returns the request the OCR server saw. */
    private RecordedRequest smearAndSearch() throws Exception {
        View scrawl = activity.findViewById(R.id.ocr_search_scrawl);
        long t = SystemClock.uptimeMillis();
        // DOWN at (60, 200). Then ten MOVEs in 20 px steps from x = 80 to 260, each timed t + x.
        // Then UP at (260, 200). This is a straight horizontal smear across the middle.
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 200, 0));
        for (int x = 80; x <= 260; x += 20) {
            scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        scrawl.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260, 200, 0));
        // The search tap comes after UP, so the finished stroke is part of what is uploaded.
        activity.findViewById(R.id.ocr_search_bottom_bar_icon_search).performClick();

        // Returns null if nothing arrives within 5 seconds, which the next line reports.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the crop never reached the OCR search", request);
        // The request must go to the direct OCR endpoint, not another search path.
        assertTrue(request.getPath(), request.getPath().contains(APIConstants.URL_POST_OCR_DIRECT));
        // Lets the posted response handling run, so finish has been called before the caller
        // asserts.
        settle();
        return request;
    }

    @Test
    public void smearedTextIsSearchedAndTheCommandHandedOn() throws Exception {
        open("en");
        // A body of more than 100 characters is a loose check that image data was sent, not an
        // empty form.
        assertTrue(smearAndSearch().getBody().readUtf8().length() > 100);

        assertEquals(1, finished.size());
        EditResult result = (EditResult) finished.get(0);
        // The result is tagged with the OCR edit screen's FragmentType.
        assertEquals(FragmentType.EditOCRView, result.getFragmentType());
        assertEquals("http://result.example/ocr", new JSONObject(result.getResult()).getString("url"));
    }

    @Test
    public void languageWheelPicksAndStoresTheSearchLanguage() throws Exception {
        open("en");
        // The action bar arrow opens the language popup.
        activity.findViewById(R.id.ocr_search_action_bar_arrow).performClick();
        // The popup is the application's latest window, the one the arrow just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // en is the second of zh, en, kor, jp...: two rows on is jp
        OcrFragmentTest.dragWheel(popup.findViewById(R.id.ocr_search_lang_wheelview), 2);
        // The Done button confirms the wheel's choice. Until then, nothing is stored or shown.
        activity.findViewById(R.id.ocr_search_action_bar_lang_done_bt).performClick();

        // The chosen language is saved under OcrSearchFragment.RECENT_LANG in the shared
        // preferences.
        assertEquals("jp", SharePreferencesHelper.INSTANCE.getSharePreferences().getString(OcrSearchFragment.RECENT_LANG, null));
        // The action bar label switches to the localized name of the chosen language.
        assertEquals(activity.getString(R.string.ocr_search_lang_jp),
                ((TextView) activity.findViewById(R.id.ocr_search_action_bar_language)).getText().toString());
        // The form body is URL-decoded so its JSON fragments can be matched literally.
        String body = URLDecoder.decode(smearAndSearch().getBody().readUtf8(), "UTF-8");
        // The request carries the newly chosen language, not the recovered "en".
        assertTrue(body, body.contains("\"lang\":\"jp\""));
        // A langChangeTag of 1 is sent once the user has changed the language on this screen.
        assertTrue(body, body.contains("\"langChangeTag\":1"));
    }
}

/*
 * Robolectric tests that drive the picture-translation fragment through its whole flow against one
 * shared MockWebServer. Each test stores a language pair, opens the fragment over a drawn picture,
 * smears a stroke across the mask and presses OK. answer() then waits for the request and for the
 * reply to reach the screen. The tests check screen text, stored languages, host callbacks, the
 * clipboard, toasts and read-aloud requests. The dispatcher runs on the server's own thread and
 * shares the static failuresLeft and failureCode with the tests, so setUp resets both and drains
 * leftover requests before any test runs.
 */
package com.baidu.translate.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Picture translation: smear, upload to the OCR server stand-in, result panel, languages, errors. */
@RunWith(RobolectricTestRunner.class)
public class OcrFragmentTest {
    /**
     * Created once by ocrServer() and never shut down, so requests recorded by one test stay
     * queued into the next until setUp drains them.
     */
    private static MockWebServer server;
    /**
     * The dispatcher answers this many of the next requests with failureCode instead of a body. It
     * counts down on the server thread, and setUp sets it back to 0.
     */
    private static int failuresLeft;
    /** What a failing answer is: 404 counts as a network error, any other code as a recognise error. */
    private static int failureCode;
    /**
     * A fresh, fully set-up activity per test; the fragment is attached to it by open().
     */
    private FragmentActivity activity;
    private OcrFragment fragment;

    /** Host side that records what the screen hands on. */
    private final List<String> hostEvents = new ArrayList<String>();

    /** The OCR and read-aloud stand-in, one for the whole run: TtsManager keeps the server address it first saw. */
    public static MockWebServer ocrServer() throws Exception {
        // Lazy start: the first call creates, configures and starts the server, and later calls
        // return the same running instance.
        if (server == null) {
            server = new MockWebServer();
            // The OCR stand-in recognises two lines per request and "translates" them into the asked language.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The failure check comes before the read-aloud check, so a pending failure
                    // also fails a read-aloud request.
                    if (failuresLeft > 0) {
                        failuresLeft--;
                        return new MockResponse().setResponseCode(failureCode);
                    }
                    String from = request.getRequestUrl().queryParameter("from");
                    String to = request.getRequestUrl().queryParameter("to");
                    // Read-aloud requests are told apart by req=tts and get a plain "audio" body
                    // instead of the JSON reply.
                    if ("tts".equals(request.getRequestUrl().queryParameter("req"))) {
                        return new MockResponse().setBody("audio");
                    }
                    try {
                        JSONArray lines = new JSONArray();
                        // Exactly two rows, both with the same rect, so a split panel has 2
                        // entries.
                        for (int i = 1; i <= 2; i++) {
                            lines.put(new JSONObject().put("src", "line " + i + " in " + from)
                                    .put("dst", "line " + i + " in " + to).put("rect", "0,0,10,10"));
                        }
                        // error 0 marks success, and detectLang simply repeats the requested
                        // source language.
                        JSONObject body = new JSONObject().put("error", 0).put("sumSrc", "text in " + from)
                                .put("sumDst", "text in " + to).put("detectLang", from)
                                .put("content", lines);
                        return new MockResponse().setBody(body.toString());
                    } catch (Exception e) {
                        return new MockResponse().setResponseCode(500);
                    }
                }
            });
            // Started before url() is called in setUp, because the address and port exist only
            // once the server is listening.
            server.start();
        }
        return server;
    }

    @Before
    public void setUp() throws Exception {
        // Defaults for each test: no failing answers, and a failure counts as a network error
        // (404) unless a test changes it.
        failuresLeft = 0;
        failureCode = 404;
        // takeRequest with a 10 ms timeout returns null once the queue is empty. This drops
        // requests earlier tests left behind, such as a read-aloud request, so this test's
        // takeRequest calls see only its own requests.
        while (ocrServer().takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests left
        }
        // Points the fragment's requests at the mock server's root, so the /ocr and /ttssdk paths
        // asserted below arrive there.
        RequestParams.setBaseDir(ocrServer().url("/").toString());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Resets the stored overlay-pending flag so every test starts from the same stored state.
        LanguageStore.setOverlayPending(activity, false);
    }

    /**
     * host may be null, and then no callback is set on the fragment.
     */
    private void open(IExtFragmentCallback host) {
        fragment = new OcrFragment();
        if (host != null) {
            fragment.setFragmentCallback(host);
        }
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Gives the content a fixed 480 by 800 size, so later touch coordinates and row heights
        // fall on real, sized views.
        activity.findViewById(android.R.id.content).measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.findViewById(android.R.id.content).layout(0, 0, 480, 800);
        // A 400 by 600 white picture with one black bar spanning x 50 to 350 and y 250 to 300.
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(50, 250, 350, 300, paint);
        fragment.setBitmap(picture);
        // Runs whatever setBitmap posted to the main looper before the test goes on.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One horizontal stroke along y 400 of the mask: a down at x 100, moves and an up at x 380.
     */
    private void smear() {
        View mask = activity.findViewById(R.id.bdtrans_mask_view);
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // The loop sends 14 moves, x = 120, 140, … 380. Event times t + x keep rising and stay
        // below the up event's t + 400.
        for (int x = 120; x <= 380; x += 20) {
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 380, 400, 0));
        idle();
    }

    /** Waits for the server to see a request and for its answer to reach the screen. */
    private RecordedRequest answer() throws Exception {
        // Blocks for up to 5 s on the server's queue and consumes one recorded request, so each
        // answer() call matches exactly one request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the OCR server", request);
        // 50 rounds of a 20 ms sleep plus draining the main looper, about 1 s in total. This lets
        // the reply, handled off the main thread, post its result back and have it run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        return request;
    }

    /**
     * Throws if the id is missing (null) or the view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void smearAndSearchShowsRecognisedTextFromServer() throws Exception {
        LanguageStore.setFromLang(activity, "en");
        LanguageStore.setToLang(activity, "zh");
        open(null);
        smear();
        // OK uploads the smeared picture. The language pair comes from the stored settings made
        // above.
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();

        RecordedRequest request = answer();
        assertEquals("/ocr", request.getRequestUrl().encodedPath());
        assertEquals("en", request.getRequestUrl().queryParameter("from"));
        assertEquals("zh", request.getRequestUrl().queryParameter("to"));
        // A non-empty body shows the picture was actually uploaded.
        assertTrue(request.getBodySize() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bdtrans_ocr_container).getVisibility());
        // These are the dispatcher's summaries, built from the from and to query parameters.
        assertEquals("text in en", text(OcrResources.Ids.bdtrans_ocr_result_src_text));
        assertEquals("text in zh", text(OcrResources.Ids.bdtrans_ocr_result_dst_text));
    }

    @Test
    public void exchangeSwapsAndStoresLanguages() {
        LanguageStore.setFromLang(activity, "en");
        LanguageStore.setToLang(activity, "jp");
        open(null);
        // No request is involved: the swap only rewrites the stored pair and the label.
        activity.findViewById(R.id.bdtrans_ocr_lang_exchange_btn).performClick();

        assertEquals("jp", LanguageStore.getFromLang(activity));
        assertEquals("en", LanguageStore.getToLang(activity));
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_lang_jp), text(R.id.bdtrans_ocr_lang_from_text));
    }

    @Test
    public void networkErrorCardRetriesTheSearch() throws Exception {
        // The first request gets a 404, which the screen shows as a network error with a retry
        // prompt.
        failuresLeft = 1;
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_network_error_retry),
                text(OcrResources.Ids.bdtrans_ocr_dialog_reminder_msg_text));

        // OK on the card retries the search. idleFor then runs main-looper tasks due within 200 ms
        // of simulated time.
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The second request is answered normally because failuresLeft is back to 0.
        answer();
        assertNotNull(activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_text));
    }

    @Test
    public void searchingARowHandsItsTextToTheHost() throws Exception {
        final List<BaseResult> finished = new ArrayList<BaseResult>();
        // This host records finish() results and extension events, and answers every other
        // callback with a neutral value.
        open(new IExtFragmentCallback() {
            public Boolean isNightMode() { return false; }
            public IBDBoxPluginInvoker pluginInvokerProxy() { return null; }
            public String commonParams(String url) { return url; }
            // Records events as "event:firstValue". It reads value[0], so an event sent with no
            // values would throw here.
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

        // The search button, then the source-search option, hands the merged source text to the
        // host as one result.
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_search_btn).performClick();
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_src_search_textview).performClick();
        assertEquals(1, finished.size());
        assertEquals(FragmentType.TranslateView, finished.get(0).getFragmentType());
        // The result's string is JSON, and its "src" is the merged summary "text in en".
        assertEquals("text in en", new JSONObject(((StringResult) finished.get(0)).getResult()).getString("src"));

        // Retaking the photo is reported to the host as the event Click_Button with value retake.
        activity.findViewById(R.id.bdtrans_ocr_camera_rephoto_btn).performClick();
        assertTrue(hostEvents.contains("Click_Button:retake"));
    }

    /** Lays the screen out again so the panel's rows exist as views. */
    private void relayout() {
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Drags a language wheel up by the given number of rows, as a finger would. */
    public static void dragWheel(View wheel, int rows) {
        // The row height is taken from the first child, with a floor of 1, so an unmeasured wheel
        // still gets a nonzero drag.
        int row = Math.max(1, ((ViewGroup) wheel).getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Moves straight up by rows × row pixels from y 500. For rows = 2 and a 40 px row, the
        // finger goes from y 500 to y 420.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
    }

    @Test
    public void languageWheelChoosesAndStoresThePair() {
        LanguageStore.setFromLang(activity, "en");
        LanguageStore.setToLang(activity, "zh");
        open(null);
        // Opens the language chooser as a popup window; its content is then taken from the latest
        // popup Robolectric recorded.
        activity.findViewById(R.id.bdtrans_ocr_top_lang_choose_layout).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // en is the second of zh, en, kor, jp...: two rows on is jp
        dragWheel(popup.findViewById(OcrResources.Ids.bdtrans_ocr_lang_left_wheelview), 2);
        // The done button is found through the activity.
        activity.findViewById(R.id.bdtrans_ocr_lang_done_btn).performClick();

        assertEquals("jp", LanguageStore.getFromLang(activity));
        // Only the left wheel moved, so the target language stays zh.
        assertEquals("zh", LanguageStore.getToLang(activity));
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_lang_jp), text(R.id.bdtrans_ocr_lang_from_text));
    }

    @Test
    public void resultPanelSplitsExpandsAndCopies() throws Exception {
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        ListView list = (ListView) activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_listview);
        // the panel opens merged (one row of the whole text) and expanded
        assertEquals(1, list.getAdapter().getCount());
        TextView merge = (TextView) activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_merge_btn);
        // The merge button splits the single merged row into the server's two lines, and its label
        // changes to the merge-back text.
        merge.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_merge_trans), merge.getText().toString());

        TextView zoom = (TextView) activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_zoom_btn);
        // While expanded the zoom button offers "narrow"; after a click the panel collapses and it
        // offers "expand".
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_narrow), zoom.getText().toString());
        zoom.performClick();
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_expand), zoom.getText().toString());

        relayout();
        View row = list.getChildAt(0);
        // The first split row's copy button, then its copy-source option, puts that row's source
        // line on the clipboard and shows a toast.
        row.findViewById(OcrResources.Ids.bdtrans_ocr_result_copy_btn).performClick();
        row.findViewById(OcrResources.Ids.bdtrans_src_copy_textview).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("line 1 in en", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCardsCloseAndTheRecogniseErrorLeadsToTheHelpPage() throws Exception {
        // Two failing answers are queued. The first is used by the click below. The second is left
        // for the later click at the end of the test.
        failuresLeft = 2;
        // 500 is any code other than 404, so the first failure shows the recognise-error card.
        failureCode = 500;
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        assertEquals(activity.getString(OcrResources.Strings.bdtrans_ocr_result_recognize_error),
                text(OcrResources.Ids.bdtrans_ocr_dialog_reminder_title_text));
        // "Help" opens the help page, its back button closes it
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_cancel_btn).performClick();
        WebView help = (WebView) activity.findViewById(OcrResources.Ids.bdtrans_ocr_help_webview);
        assertTrue(shadowOf(help).getLastLoadedUrl().contains("helpguide"));
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_help_back).performClick();
        assertNull(activity.findViewById(OcrResources.Ids.bdtrans_ocr_help_webview));
        // "I know" closes the card
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_mid_btn).performClick();
        assertNull(activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_msg_text));

        // the network error card's cancel closes it too, and no retry follows
        failureCode = 404;
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_cancel_btn).performClick();
        assertNull(activity.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_msg_text));
        // Cancelling hides the result container (INVISIBLE, so it keeps its space in the layout).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bdtrans_ocr_container).getVisibility());
        // No request arrives within 300 ms, which shows that cancel does not retry.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void readAloudSpeaksTheRowsSourceThenItsTranslation() throws Exception {
        // Every data source reports a 100 ms duration and no preparation delay. A played clip
        // therefore completes after 100 ms of main-looper time.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        open(null);
        smear();
        activity.findViewById(R.id.bdtrans_ocr_camera_ok_btn).performClick();
        answer();
        // Splits the panel so each server line gets its own row, then lays it out so the rows
        // exist.
        activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_merge_btn).performClick();
        relayout();

        ListView list = (ListView) activity.findViewById(OcrResources.Ids.bdtrans_ocr_result_listview);
        list.getChildAt(1).findViewById(OcrResources.Ids.bdtrans_ocr_result_tts_btn).performClick();
        // failuresLeft is 0 here, so the dispatcher answers this read-aloud request with the
        // "audio" body.
        RecordedRequest tts = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(tts);
        assertEquals("/ttssdk", tts.getRequestUrl().encodedPath());
        assertEquals("line 2 in en", tts.getRequestUrl().queryParameter("text"));
        assertEquals("trans_en", tts.getRequestUrl().queryParameter("type"));

        // when the source has been played, the translation follows
        RecordedRequest next = null;
        // Up to 100 rounds of advancing the main looper 50 ms and polling the server for 20 ms.
        // This stops as soon as the translation's request shows up after the 100 ms source clip
        // ends.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            next = server.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(next);
        assertEquals("line 2 in zh", next.getRequestUrl().queryParameter("text"));
        assertEquals("trans_zh", next.getRequestUrl().queryParameter("type"));
    }
}

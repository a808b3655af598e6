/*
 * Tests the half-screen result panel through the whole SDK. A MockWebServer dispatcher serves a
 * config that turns halfModeSwitch on, a card answer for qpupload, and "{}" for anything else.
 * pickPictureAndWaitForCards() launches GraphActivity via GraphSDK.invoke, waits for the config,
 * feeds ScannerCategoryFragment a picked JPEG and waits until a shown SamePicView exists. One test
 * clicks the card's first item and expects its url in the SDK callback. One test adds a tabs
 * object without a tab list to the answer. The last gives HalfScreenParentView a file that is not
 * an image and expects the file error toast.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.graph.sdk.GraphActivity;
import com.baidu.graph.sdk.GraphSDK;
import com.baidu.graph.sdk.IGraphSDKCallback;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.fragment.ScannerCategoryFragment;
import com.baidu.graph.sdk.ui.fragment.ScannerFragment;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import okhttp3.mockwebserver.Dispatcher;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Half-screen results: a picked picture with no code is uploaded, the answer's cards show, a card opens its web result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HalfScreenParentViewTest {
    /**
     * The config has one image type, GENERAL, which is also preferred, and sets
     * cli_conf.halfModeSwitch.generalSwitch to 1.
     */
    private static final String CONFIG = "{\"dataset\":{\"type\":{\"image_type\":{\"version\":\"7\",\"prefer\":\"GENERAL\",\"items\":["
            + "{\"title\":\"识图\",\"value\":\"GENERAL\",\"desc\":\"\",\"icon\":\"\",\"icon_highlight\":\"\"}]}},"
            + "\"cli_conf\":{\"halfModeSwitch\":{\"generalSwitch\":1}}}}";
    private static final String ANSWER = "{\"data\":{\"imgsearch\":{\"qpsearch\":{\"status\":\"0\",\"dataset\":{"
            + "\"command\":{\"mode\":0,\"data\":{\"same\":{\"title\":\"相同图片\",\"cardId\":\"c1\",\"cardName\":\"same\",\"list\":["
            + "{\"url\":\"http://result.example/page1\",\"img\":\"\",\"title\":\"第一张\",\"desc\":\"d\",\"website\":\"w\"}]}}},"
            + "\"session\":\"s1\",\"imgkey\":\"k1\",\"imagestatus\":\"0\"}}}}}";

    private MockWebServer server;
    /**
     * Read by the dispatcher on the server's thread each time qpupload is requested, so a test
     * must change it before picking the picture.
     */
    private String answer = ANSWER;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // A dispatcher answers by path instead of by queue order, so any number of config or
        // upload requests gets a reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Paths containing /conf are matched first, then qpupload. Every other path gets
                // an empty JSON object.
                if (path.contains("/conf")) {
                    return new MockResponse().setBody(CONFIG);
                } else if (path.contains("qpupload")) {
                    return new MockResponse().setBody(answer);
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        String url = server.url("/").toString();
        APIConstants.URL_GRAPH_BASE = url.substring(0, url.length() - 1);
        SharePreferencesHelper.INSTANCE.setSharePreferences(null);
        // Dropping the cached preferences and fetching them again ties them to this run's
        // application, so values from an earlier test are not reused.
        SharePreferencesHelper.INSTANCE.getSharePreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Up to 400 rounds, each sleeping 20 ms of real time and advancing the main looper's clock by
     * 100 ms. That is about 8 seconds of real time and 40 seconds of looper time. On timeout it
     * returns silently, so the caller's assertions report the failure.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The check waitFor runs after each round.
     */
    interface Condition {
        boolean met();
    }

    /**
     * Depth-first search that returns the first view of the given type that isShown. A hidden
     * match is skipped, but its children are still searched.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the scanner from an app, picks a picture and waits for the answer's cards. */
    private GraphActivity pickPictureAndWaitForCards(IGraphSDKCallback callback) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A null String is passed in place of a search type, so the SDK opens its default scanner.
        GraphSDK.INSTANCE.invoke(home, (String) null, callback);
        final GraphActivity activity = Robolectric.buildActivity(GraphActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // the half-screen switch comes with the config download
        waitFor(new Condition() {
            public boolean met() {
                // The category bar gets children only once the config download has been applied.
                return ((ViewGroup) activity.findViewById(R.id.barcode_tool_bar_category)).getChildCount() > 0;
            }
        });
        // the panel joins the screen half a second after the scanner's setup
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The root container holds the scanner category screen after the default launch, which the
        // cast relies on.
        ScannerCategoryFragment fragment = (ScannerCategoryFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.root_container);

        // A single flat color, so there is nothing in the picture to decode and the upload path is
        // taken.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(activity.getCacheDir(), "cup.jpg");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Calls the result handler directly with a file Uri, as the picture picker's answer would
        // arrive.
        fragment.onActivityResult(ScannerFragment.REQUEST_CODE_PICK_PICTURE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));

        waitFor(new Condition() {
            public boolean met() {
                // The card view exists and is shown only after the qpupload answer has been
                // parsed.
                return find(activity.getWindow().getDecorView(), SamePicView.class) != null;
            }
        });
        return activity;
    }

    @Test
    public void pickedPictureShowsTheAnswersCardsAndACardOpensItsResult() throws Exception {
        final List<String> results = new ArrayList<String>();
        GraphActivity activity = pickPictureAndWaitForCards(new IGraphSDKCallback() {
            public boolean resultCallback(String result) {
                results.add(result);
                return true;
            }
        });
        SamePicView card = (SamePicView) find(activity.getWindow().getDecorView(), SamePicView.class);
        assertNotNull(card);
        RecyclerView items = (RecyclerView) find(card, RecyclerView.class);
        // Width exactly 1080 and height at most 600. The layout that follows makes the
        // RecyclerView create its item rows so they can be clicked.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 600);
        // The single item in the answer's "same" list.
        assertEquals(1, items.getAdapter().getItemCount());
        items.getChildAt(0).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return !results.isEmpty();
            }
        });
        assertEquals(1, results.size());
        String result = new JSONObject(results.get(0)).getJSONObject("data").getString("result");
        // The callback's data.result is the item's url as plain text.
        assertEquals("http://result.example/page1", result);
    }

    /** An answer whose tabs come without a tab list still shows its cards. */
    @Test
    public void answerWithTabsButNoTabListShowsItsCards() throws Exception {
        // Inserts "tabs":{"cardId":"t1"} before "same" in command.data, so the answer has a tabs
        // card without its list of tabs.
        answer = ANSWER.replace("\"data\":{\"same\"", "\"data\":{\"tabs\":{\"cardId\":\"t1\"},\"same\"");
        // A null callback is enough here, because the test only checks the cards.
        GraphActivity activity = pickPictureAndWaitForCards(null);
        assertNotNull(find(activity.getWindow().getDecorView(), SamePicView.class));
    }

    @Test
    public void pictureThatCannotBeReadIsReported() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly on a plain activity with null for its other two arguments, without the
        // SDK around it.
        HalfScreenParentView view = new HalfScreenParentView(activity, null, null);
        File file = new File(activity.getCacheDir(), "notes.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a picture".getBytes("utf-8"));
        out.close();
        // Only the Uri is given. Decoding the text file fails, and the view is expected to report
        // this with a toast.
        view.setImage(null, Uri.fromFile(file), null);
        waitFor(new Condition() {
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast must show the file-selection error string.
        assertEquals(activity.getString(R.string.barcode_selectfile_error), ShadowToast.getTextOfLatestToast());
    }
}

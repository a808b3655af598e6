/*
 * Robolectric test of the home toolbar's suggestion list. setUp starts a MockWebServer and points
 * the suggestion host setting at it. The test seeds one browse-history row and queues one JSON
 * reply, then switches the toolbar to text input and types "weat". It checks the outgoing request
 * and waits for the list to show both remote suggestions and the history title. It subscribes to
 * EventBus only before tapping a row, so the one captured InputMessageEvent must come from that
 * tap.
 */
package com.baidu.searchcraft.widgets.sug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.library.utils.common.AppConfig;
import com.baidu.searchcraft.model.DatabaseHolder;
import com.baidu.searchcraft.model.entity.SearchHistory;
import com.baidu.searchcraft.model.message.InputMessageEvent;
import com.baidu.searchcraft.widgets.sug2.SugModel;
import com.baidu.searchcraft.widgets.toolbar.SSToolbarView;
import com.jhgd.zuoye3.ssk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SugFragmentTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Collects the events delivered to onSearch while this instance is registered.
     */
    private final List<InputMessageEvent> searches = new ArrayList<>();

    /**
     * EventBus calls this for each posted InputMessageEvent while the instance is registered.
     */
    @Subscribe
    public void onSearch(InputMessageEvent event) {
        searches.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // The server's base URL ends with a slash; the regex drops that one trailing slash before
        // storing it as the suggestion host.
        AppConfig.setString(AppConfig.sugHostKey(), server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /** Typing in the home toolbar lists the server's suggestions and a matching history page; a tap searches it. */
    @Test
    public void typingShowsRemoteAndHistorySuggestionsAndTapSearches() throws Exception {
        SearchHistory visited = new SearchHistory();
        visited.setKeyword("weather");
        visited.setTitle("weather forecast page");
        visited.setUrl("https://weather.example/today");
        visited.setTimestamp(1L);
        visited.setDuration(1L);
        // Inserted before the activity starts; its title is the history entry expected among the
        // suggestions.
        DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao().insert(visited);
        // One queued reply carries the echoed query and two suggestions; the list later needs
        // these two plus the history row.
        server.enqueue(new MockResponse().setBody("{\"q\":\"weat\",\"s\":[\"weather today\",\"weather tomorrow\"]}"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The switcher leads to text input (a first start opens in voice input).
        SSToolbarView toolbar = activity.findViewById(R.id.toolbar_view);
        // This loop has no bound; each pass waits 250 ms of wall-clock time before tapping, longer
        // than the toolbar's 200 ms tap filter.
        while (toolbar.getInputState() != SSToolbarView.Companion.getInputStateTextValue()) {
            Thread.sleep(250);
            activity.findViewById(R.id.toolbar_btn_switcher).performClick();
            ShadowLooper.idleMainLooper();
        }

        ((EditText) activity.findViewById(R.id.toolbar_input_box)).setText("weat");
        // Blocks for up to 5 seconds of real time and returns null if the typing sent no request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("weat", request.getRequestUrl().queryParameter("wd"));
        ListView list = null;
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds in all. Each pass idles the
        // main looper and looks the list up again, since it may not exist yet; the loop stops once
        // 3 entries, two remote and one history, are shown.
        for (int i = 0; i < 100 && (list == null || list.getCount() < 3); i++) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.sug_list);
        }
        assertNotNull(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is expected to be a SugModel; the cast fails otherwise.
            titles.add(((SugModel) list.getItemAtPosition(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.contains("weather today"));
        assertTrue(titles.toString(), titles.contains("weather tomorrow"));
        assertTrue(titles.toString(), titles.contains("weather forecast page"));

        EventBus.getDefault().register(this);
        int tomorrow = titles.indexOf("weather tomorrow");
        // getView builds the row for that position, which is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(tomorrow, null, list), tomorrow, tomorrow);
        ShadowLooper.idleMainLooper();
        assertEquals(1, searches.size());
        // The searched word travels in the event's bundle under "word"; after the tap the toolbar
        // is back in its normal state.
        assertEquals("weather tomorrow", searches.get(0).getInputNotification().getInfo().getString("word"));
        assertEquals(SSToolbarView.Companion.getInputStateNormalValue(), toolbar.getInputState());
    }
}

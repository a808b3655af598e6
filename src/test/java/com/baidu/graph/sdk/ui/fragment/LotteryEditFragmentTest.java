/*
 * Runs the lottery flow through the public SDK entry. GraphSDK.INSTANCE.invoke is called from a
 * plain activity with an ACTION_IMAGE_SEARCH intent carrying type LOTTERY and the ticket JSON as
 * option.lotteryData. GraphActivity is then built from the intent that call started. The test
 * waits until the numbers list holds its header and one bet, checks the header labels, sets the
 * multiple to 3 and taps search. It then decodes the URL handed to IGraphSDKCallback. A second
 * test drives LotterySelectPop alone and checks that the wheel's index is clamped when a shorter
 * list replaces a longer one.
 */
package com.baidu.graph.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.graph.sdk.GraphActivity;
import com.baidu.graph.sdk.GraphSDK;
import com.baidu.graph.sdk.IGraphSDKCallback;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.presenter.GraphActPresenter;
import com.baidu.graph.sdk.ui.view.lottery.view.LotterySelectPop;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lottery ticket check: the recognised numbers are shown and editable, and the result URL goes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class LotteryEditFragmentTest {

    /** A recognised ticket as the server sends it: 双色球, phase 2026143, one bet. */
    public static JSONObject ticket() throws Exception {
        // classify and play_type are the numeric codes as sent. simplex_num holds one bet of six
        // red and one blue number, all as zero-padded strings.
        return new JSONObject()
                .put("classify", 1).put("play_type", 1).put("phase", "2026143").put("times", 1)
                .put("resultPageUrl", "http://lottery.example/result?from=graph")
                .put("simplex_num", new org.json.JSONArray().put(new JSONObject()
                        .put("red", new org.json.JSONArray("['01','05','12','17','23','30']"))
                        .put("blue", new org.json.JSONArray("['09']"))));
    }

    @Test
    public void recognisedTicketIsShownEditedAndItsResultUrlReachesTheApp() throws Exception {
        JSONObject ticket = ticket();
        final List<String> results = new ArrayList<String>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // invoke only starts an activity from home. The started intent is fetched from home's
        // shadow just below.
        GraphSDK.INSTANCE.invoke(home, new Intent(GraphActPresenter.ACTION_IMAGE_SEARCH)
                        .putExtra(GraphActPresenter.EXTRA_IMAGE_SEARCH_TYPE, "LOTTERY")
                        .putExtra("option", new JSONObject().put("lotteryData", ticket.toString()).toString()),
                new IGraphSDKCallback() {
                    // Returning true marks the result as taken by the app. Each call is recorded
                    // so the test can check that exactly one arrived.
                    public boolean resultCallback(String result) {
                        results.add(result);
                        return true;
                    }
                });
        // getNextStartedActivity returns the intent invoke fired, so GraphActivity receives the
        // search type and option extras from it.
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        // String.valueOf(shown) puts the fragment actually found into the failure message,
        // including null.
        assertTrue(String.valueOf(shown), shown instanceof LotteryEditFragment);

        RecyclerView numbers = activity.findViewById(R.id.lot_number_container);
        // Polls up to 250 times at 20 ms, roughly 5 seconds, and stops as soon as the adapter
        // exists with at least 2 items. If it never does, the assertion below fails.
        for (int i = 0; i < 250 && (numbers.getAdapter() == null || numbers.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the header with the ticket's kind and phase, then the one bet
        assertEquals(2, numbers.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED in both directions. The fixed 1080x1920 layout then
        // makes the rows bind, so the header's TextViews can be found by id.
        numbers.measure(0, 0);
        numbers.layout(0, 0, 1080, 1920);
        assertEquals("双色球", ((TextView) activity.findViewById(R.id.lot_classify_text)).getText().toString());
        // The phase is shown wrapped as 第…期 around the ticket's phase string.
        assertEquals("第2026143期", ((TextView) activity.findViewById(R.id.lot_play_phase_text)).getText().toString());

        // the multiple is editable
        EditText times = activity.findViewById(R.id.lot_play_times);
        // The edited multiple must be carried into the search instead of the ticket's times of 1.
        times.setText("3");
        activity.findViewById(R.id.lot_search_bt).performClick();
        // Runs the click's posted work, so the callback has fired before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        JSONObject data = new JSONObject(results.get(0)).getJSONObject("data");
        assertEquals("LOTTERY", data.getString("category"));
        // result arrives URL-encoded and is decoded once before its prefix is compared.
        String url = URLDecoder.decode(data.getString("result"), "utf-8");
        // The original resultPageUrl keeps its query, and the edited ticket is appended as the
        // lotterySearch parameter.
        assertTrue(url, url.startsWith("http://lottery.example/result?from=graph&lotterySearch="));
        // Everything after "lotterySearch=" is parsed as the ticket JSON that was searched.
        JSONObject searched = new JSONObject(url.substring(url.indexOf("lotterySearch=") + "lotterySearch=".length()));
        assertEquals("3", searched.getString("times"));
        JSONObject bet = searched.getJSONArray("simplex_num").getJSONObject(0);
        // The red numbers keep their leading zeros because they stay strings, and their order is
        // unchanged.
        assertEquals("[\"01\",\"05\",\"12\",\"17\",\"23\",\"30\"]", bet.getJSONArray("red").toString());
        assertEquals("09", bet.getJSONArray("blue").getString(0));
    }

    @Test
    public void pickerOpenedWithAShorterListStillCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LotterySelectPop pop = new LotterySelectPop(activity);
        // updataData is called as named. The first list has three items, so index 2 is its last.
        pop.updataData(new ArrayList<String>(Arrays.asList("单式", "复式", "胆拖式")));
        ((WheelView) pop.getContentView().findViewById(R.id.lottery_wheelview)).setCurrentItem(2);
        // the next picker has two entries and nothing in it matches the field
        pop.updataData(new ArrayList<String>(Arrays.asList("倍数", "追加倍数")));
        // Cancel is the step that must still work after the list shrank under the selected index.
        pop.getContentView().findViewById(R.id.lottery_pop_cancle).performClick();
        // Index 2 lies past the two-item list, and the wheel is expected to sit on index 1, the
        // new last item.
        assertEquals(1, ((WheelView) pop.getContentView().findViewById(R.id.lottery_wheelview)).getCurrentItem());
    }
}

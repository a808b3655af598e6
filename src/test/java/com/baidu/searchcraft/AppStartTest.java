/*
 * Starts the manifest's Application under Robolectric and checks how it tracks the main process,
 * foreground state, the activity stack and network changes. One test builds two activities and
 * destroys them in reverse order, reading ActivityStack and isBackground after each step. Another
 * registers the test instance on the default EventBus, fakes a disconnected Wi-Fi network through
 * the connectivity shadow, and broadcasts the connectivity action. Events land in a list that the
 * subscriber method fills, and the main looper is idled before each count so that delivery has
 * run.
 */
package com.baidu.searchcraft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.searchcraft.common.ActivityStack;
import com.baidu.searchcraft.library.utils.common.NetworkUtils.NetworkType;
import com.baidu.searchcraft.model.message.NetworkStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestApplicationStarts() {
        // Robolectric creates the Application named in the manifest; the cast throws if that is a
        // different class.
        SearchCraftApplication app = (SearchCraftApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SearchCraftApplication.getInstance());
        assertTrue(SearchCraftApplication.isMainProcess());
        // No activity has been started yet, so the application is expected to report itself in the
        // background.
        assertTrue(app.isBackground());
    }

    /** Voice navigation asks the activity stack for the top activity; the application keeps it. */
    @Test
    public void activitiesEnterAndLeaveTheStack() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Each setup drives its activity through resume, so the later one is expected on top with
        // the earlier one just beneath it.
        assertSame(second.get(), ActivityStack.INSTANCE.getTopActivity());
        assertSame(first.get(), ActivityStack.INSTANCE.getPreviousActivity());
        assertFalse(SearchCraftApplication.getInstance().isBackground());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityStack.INSTANCE.getTopActivity());
        first.pause().stop().destroy();
        // Only checks that the first activity is no longer on top, not that the stack is empty.
        assertNotSame(first.get(), ActivityStack.INSTANCE.getTopActivity());
        assertTrue(SearchCraftApplication.getInstance().isBackground());
    }

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<NetworkStateChangedEvent> networkEvents = new ArrayList<>();

    @Subscribe
    public void onNetworkChanged(NetworkStateChangedEvent event) {
        networkEvents.add(event);
    }

    /** The application registers the network receiver at start; a change of network posts its event. */
    @Test
    public void networkChangePostsItsEvent() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registration must come before the broadcast, and the finally block unregisters so that
        // this instance receives nothing from the shared default bus after the test.
        EventBus.getDefault().register(this);
        try {
            // Marks a disconnected Wi-Fi network as the active one, and the first event is then
            // expected to carry NET_NO.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Broadcast delivery is queued on the main looper, so without idling it the receiver
            // would not have run before the assertion.
            ShadowLooper.idleMainLooper();
            assertEquals(1, networkEvents.size());
            assertEquals(NetworkType.NET_NO, networkEvents.get(0).getNewStatus());

            // The same network again posts nothing.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertEquals(1, networkEvents.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

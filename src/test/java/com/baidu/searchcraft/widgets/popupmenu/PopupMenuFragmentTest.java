package com.baidu.searchcraft.widgets.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.sapi2.PassportSession;
import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.download.DownloadActivity;
import com.baidu.searchcraft.settings.SSSettingsActivity;
import com.baidu.searchcraft.settings.preferences.SearchPrefs;
import com.baidu.searchcraft.widgets.browserfavorite.SSBrowserFavoriteActivity;
import com.baidu.searchcraft.widgets.browserrecord.SSBrowserRecordActivity;
import com.baidu.searchcraft.widgets.login.LoginManager;
import com.jhgd.zuoye3.ssk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuFragmentTest {
    private MainActivity activity;

    /** Taps a menu item and returns the screen it opened (permission requests aside). */
    private String pick(int position) throws InterruptedException {
        // The toolbar and the menu drop taps within 200 ms of the last one, by the wall clock.
        Thread.sleep(250);
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = activity.findViewById(R.id.popup_menu_grid);
        // The menu grid applies the same 200 ms filter to its own taps.
        Thread.sleep(250);
        // The tapped child view is passed along with its position, as a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String opened = null;
        // Drain every started intent and keep the last one naming a component. Intents without
        // one, such as permission requests, are skipped, and nothing is left over for the next
        // pick.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                opened = i.getComponent().getClassName();
            }
        }
        return opened;
    }

    /** Secret mode toggles the no-record setting; downloads, favourites, history and settings open their screens. */
    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The starting value is read first. Secret mode must flip it, whichever way it starts.
        boolean noRecord = SearchPrefs.isNoRecord();
        // Secret mode opens no screen.
        assertNull(pick(2));
        assertEquals(!noRecord, SearchPrefs.isNoRecord());
        assertEquals(DownloadActivity.class.getName(), pick(3));
        assertEquals(SSBrowserFavoriteActivity.class.getName(), pick(6));
        assertEquals(SSBrowserRecordActivity.class.getName(), pick(7));
        assertEquals(SSSettingsActivity.class.getName(), pick(9));
    }

    /** The login row: a tap while signed out leaves the user signed out (no sign-in service here); signed in, it shows the nickname. */
    @Test
    public void loginRowShowsTheSignedInUser() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.searchcraft_popup_menu_btn_login).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no sign-in service, the tap leaves the user signed out.
        assertFalse(LoginManager.isLoggedIn());
        // Back closes whatever the tap opened before the menu is used again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        PassportSession.signIn("42", "user", "nick", null);
        Thread.sleep(250); // the toolbar drops taps within 200 ms (wall clock) of the last one
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("nick", ((TextView) activity.findViewById(R.id.searchcraft_popup_menu_btn_login)).getText().toString());
        // Sign out so other tests start signed out.
        PassportSession.signOut();
    }
}

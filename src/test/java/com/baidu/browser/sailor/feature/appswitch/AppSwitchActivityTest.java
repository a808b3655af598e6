/*
 * Robolectric tests for the app-switch chooser, driven by an http view intent that one fake reader
 * app is registered to handle. The first test picks the reader with "always" checked and confirms.
 * It then checks that the reader is started with the same link and that a second chooser for the
 * same link starts the reader on its own and finishes. The second test stores an app config entry
 * that has no priority key and checks that the chooser still builds its list.
 */
package com.baidu.browser.sailor.feature.appswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.browser.sailor.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSwitchActivityTest {
    /**
     * Package name shared by the resolve info, the installed package and the assertions on the
     * started intent.
     */
    private static final String READER = "org.example.reader";

    /**
     * Built fresh on each call, so the intent the reader is registered for and the intent each
     * chooser is started with are equal but separate objects.
     */
    private static Intent viewIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page"));
    }

    /** Makes a reader app answer view links. */
    private static ResolveInfo addReader(Context context) {
        // The activity info is filled in by hand, because the shadow package manager returns this
        // object as it is given.
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = READER;
        reader.activityInfo.name = READER + ".ViewActivity";
        reader.activityInfo.applicationInfo = new ApplicationInfo();
        reader.activityInfo.applicationInfo.packageName = READER;
        // A non-localized label lets the row show a name without a string resource.
        reader.nonLocalizedLabel = "Reader";
        // The shadow package manager answers only queries for an intent equal to viewIntent(), so
        // the chooser must be started with that intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(viewIntent(), reader);
        return reader;
    }

    @Test
    public void chosenAppOpensTheLinkAndIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo reader = addReader(context);
        // This test also installs the reader as a package, which the second test does not do.
        PackageInfo installed = new PackageInfo();
        installed.packageName = READER;
        installed.applicationInfo = reader.activityInfo.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(installed);

        AppSwitchActivity chooser = Robolectric.buildActivity(AppSwitchActivity.class, viewIntent()).setup().get();
        BdAppListView list = chooser.findViewById(ResourceUtil.getViewId(chooser, "sailor_appswitch_activityList"));
        // The list holds two rows even though only one handler is registered. The click below
        // shows that the reader is the row at position 1.
        assertEquals(2, list.getCount());
        // Arguments are the row view, position 1 and item id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((CheckBox) chooser.findViewById(ResourceUtil.getViewId(chooser, "sailor_appswitch_btnAlways"))).setChecked(true);
        ((Button) chooser.findViewById(ResourceUtil.getViewId(chooser, "sailor_appswitch_btnok"))).performClick();

        // getNextStartedActivity pops the intent most recently passed to startActivity, or returns
        // null if none was started.
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(READER, opened.getPackage());
        assertEquals(Uri.parse("http://example.com/page"), opened.getData());
        assertTrue(chooser.isFinishing());

        // A new activity instance with no user input. The choice remembered by the first chooser
        // is what makes it start the reader during setup and finish.
        AppSwitchActivity again = Robolectric.buildActivity(AppSwitchActivity.class, viewIntent()).setup().get();
        Intent direct = shadowOf(again).getNextStartedActivity();
        assertEquals(READER, direct.getPackage());
        assertTrue(again.isFinishing());
    }

    /** A stored app config entry without a priority: the chooser still opens and lists the app. */
    @Test
    public void configEntryWithoutPriorityStillListsTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        addReader(context);
        // The config goes into the preferences file named by AppSwitchUtil.processName, with mode
        // 0 (private). The entry has "package" and "black" keys but no priority. commit() writes
        // synchronously, so the activity built next can read the entry.
        context.getSharedPreferences(AppSwitchUtil.processName, 0).edit()
                .putString("CONFIG_JSON", "[{\"package\":\"" + READER + "\",\"black\":\"0\"}]").commit();

        AppSwitchActivity chooser = Robolectric.buildActivity(AppSwitchActivity.class, viewIntent()).setup().get();
        BdAppListView list = chooser.findViewById(ResourceUtil.getViewId(chooser, "sailor_appswitch_activityList"));
        assertEquals(2, list.getCount());
    }
}

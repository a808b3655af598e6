package com.baidu.searchcraft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.searchcraft.common.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestApplicationStarts() {
        SearchCraftApplication app = (SearchCraftApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SearchCraftApplication.getInstance());
        assertTrue(SearchCraftApplication.isMainProcess());
        assertTrue(app.isBackground());
    }

    /** Voice navigation asks the activity stack for the top activity; the application keeps it. */
    @Test
    public void activitiesEnterAndLeaveTheStack() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityStack.INSTANCE.getTopActivity());
        assertSame(first.get(), ActivityStack.INSTANCE.getPreviousActivity());
        assertFalse(SearchCraftApplication.getInstance().isBackground());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityStack.INSTANCE.getTopActivity());
        first.pause().stop().destroy();
        assertNotSame(first.get(), ActivityStack.INSTANCE.getTopActivity());
        assertTrue(SearchCraftApplication.getInstance().isBackground());
    }
}

/*
 * Keeps a process-wide stack of live activities, so code without an activity reference can reach
 * the foreground one or the one beneath it, or finish all but one. The activities are held in one
 * static Stack shared by every static method, with the most recently pushed entry on top. Callers
 * must call push and remove in step with each activity's lifecycle for the answers to stay
 * accurate; no method here does that itself.
 */
package com.baidu.searchcraft.common;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class ActivityStack {
    public static final ActivityStack INSTANCE = new ActivityStack();
    private static Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    /**
     * Returns the most recently pushed activity, or null when the stack is empty. The size check
     * comes first because Stack.lastElement throws on an empty stack.
     */
    public static Activity getTopActivity() {
        Stack<Activity> stack = activities;
        if (stack == null || stack.size() != 0) {
            Stack<Activity> stack2 = activities;
            if (stack2 != null) {
                return (Activity) stack2.lastElement();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the entry just below the top (index size - 2), or null when fewer than two
     * activities are held. For example, with three entries the result is index 1.
     */
    public static Activity getPreviousActivity() {
        int i;
        Stack<Activity> stack = activities;
        if (stack != null) {
            i = stack.size();
        } else {
            i = 0;
        }
        if (i > 1) {
            Stack<Activity> stack2 = activities;
            int size = (stack2 != null ? stack2.size() : 0) - 2;
            if (size >= 0) {
                Stack<Activity> stack3 = activities;
                if (stack3 != null) {
                    return stack3.get(size);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Compares the top activity's exact runtime class with cls, so a subclass of cls does not
     * match; an empty stack gives false.
     */
    public static boolean isTopActivity(Class<?> cls) {
        Intrinsics.checkParameterIsNotNull(cls, "cls");
        Activity topActivity = getTopActivity();
        return Intrinsics.areEqual(topActivity != null ? topActivity.getClass() : null, cls);
    }

    /**
     * Appends to the top; a null activity is ignored, and pushing the same activity twice leaves
     * two entries.
     */
    public static void push(Activity activity) {
        Stack<Activity> stack;
        if (activity != null && (stack = activities) != null) {
            stack.add(activity);
        }
    }

    /**
     * Stack.remove drops only the first matching entry, so a duplicate pushed twice needs two
     * calls.
     */
    public static void remove(Activity activity) {
        Stack<Activity> stack;
        if (activity != null && (stack = activities) != null) {
            stack.remove(activity);
        }
    }

    /**
     * Finishes every held activity not equal to the given one. Entries are copied into a separate
     * list first, so the loop over the stack has already ended before any finish call runs. This
     * method never removes entries from the stack.
     */
    public static void finishOthers(Activity activity) {
        if (activities != null && activity != null) {
            Stack<Activity> stack = activities;
            if (stack == null) {
                Intrinsics.throwNpe();
            }
            List<Activity> others = new ArrayList<>();
            for (Activity item : stack) {
                if (!Intrinsics.areEqual(item, activity)) {
                    others.add(item);
                }
            }
            for (Activity activity2 : others) {
                activity2.finish();
            }
        }
    }
}

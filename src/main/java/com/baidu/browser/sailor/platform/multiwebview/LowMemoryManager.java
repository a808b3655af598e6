/*
 * Tracks registered multi-webView controls and frees memory when the heap runs short or some
 * control holds more than six loaded webViews. checkMemoryPressure tests isLowMemory, and then
 * onLowMemory posts one message per oversized control to a main-looper handler. That handler calls
 * recycleTab, which asks the pick strategy for entries and closes them, so each message closes at
 * most one entry. The single shared instance creates its control list on the first addTab.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.common.logger.Logger;
import com.baidu.browser.core.util.BdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Disposes MultiViewController's history data when low memory triggered.
 */
public class LowMemoryManager {

    /**
     * Must stay volatile for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private volatile static LowMemoryManager instance;
    private Handler handler;
    /**
     * Null until the first addTab; hasLargeTab and removeTab read it without a null check, so a
     * control must be added before they run.
     */
    private ArrayList<MultiWebViewControl> tabs;

    /**
     * Built on the first recycleTab, not in the constructor.
     */
    private PickStrategy pickStrategy;

    public interface PickStrategy {
        MultiWebViewControl.EntryInfo[] pick(MultiWebViewControl.EntryInfo[] ids);
    }

    private LowMemoryManager() {
        // Bound to the main looper, so recycling runs on the UI thread whatever thread posts the
        // messages.
        handler = new LowMemoryHandler(this, Looper.getMainLooper());
    }


    /**
     * Recycles some pre-loaded webView instance.
     * @param owner owner of webView to be recycled
     */
    final void recycleTab(MultiWebViewControl owner) {
        if (pickStrategy == null) {
            pickStrategy = createPickStrategy();
        }
        MultiWebViewControl.EntryInfo[] allEntries = owner.getEntryInfos();
        MultiWebViewControl.EntryInfo[] pickEntries = pickStrategy.pick(allEntries);
        // Each picked entry is closed through its own owner field, not through the owner argument.
        for (MultiWebViewControl.EntryInfo info : pickEntries) {
            info.owner.closeEntry(info.entryId);
            BdLog.d("helloworld", "Pick out ID = " + info.entryId);
        }
    }

    /**
     * Returns true when some tab holds too many webviews or the free heap is below a fifth of the max heap.
     */
    public static boolean isLowMemory() {
        final long totalFree = Runtime.getRuntime().freeMemory();
        final long totalMemory = Runtime.getRuntime().totalMemory();
        final long maxMemory = Runtime.getRuntime().maxMemory();
        
        Logger.d("helloworld", "freeMemory = " + totalFree + " totalMemory = " + totalMemory
                + " maxMemory = " + maxMemory);

        // Available heap counts free bytes plus the room the heap can still grow. With max 256 MB,
        // total 200 MB and free 10 MB, that is 66 MB, above the 51.2 MB threshold, so only a large
        // tab would report low memory.
        if (getInstance().hasLargeTab() || ( (totalFree + (maxMemory - totalMemory)) < (maxMemory * 0.2F)) ){
            BdLog.w("app is low memory.");
            return true;
        }

        return false;
    }
    public static LowMemoryManager getInstance() {
        if (instance == null) {
            synchronized (LowMemoryManager.class) {
                if (instance == null) {
                    instance = new LowMemoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a new PickStrategy instance.
     * @return a PickStrategy instance
     */
    private PickStrategy createPickStrategy() {
        return new TopTabPickStrategy();
    }

    /**
     * Picks some target WebView to destroy and posts messages to destroy them.
     */
    private void postTrimMessages() {
        Iterator<MultiWebViewControl> iter = tabs.iterator();

        MultiWebViewControl owner = null;
        MultiWebViewControl.EntryInfo[] allEntries = null;
        Message msg = null;
        while(iter.hasNext()) {
            owner = iter.next();
            allEntries = owner.getEntryInfos();
            // Skips controls with no entries or at most six loaded webViews, the same limit
            // hasLargeTab uses.
            if (allEntries == null || allEntries.length == 0
                    || owner.countLoadedWebViews() <= 6.0F) {
                continue;
            }
            // Posting instead of calling recycleTab directly moves the closing onto the main
            // thread.
            msg = handler.obtainMessage(6291457);
            msg.obj = owner;
            handler.sendMessage(msg);
        }
    }

    /**
     * Add the specified MultiViewControl.
     * @param owner MultiViewControl
     */
    public void addTab(MultiWebViewControl owner) {
        if (owner != null) {
            if (tabs == null) {
                tabs = new ArrayList<MultiWebViewControl>();
            }
            tabs.add(owner);
        }
    }


    /**
     * @return true if has large tab else false.
     */
    public boolean hasLargeTab() {
        for(int i =0; i < tabs.size(); i++) {
            if (tabs.get(i).countLoadedWebViews() > 6.0F) {
                return true;
            }
        }

        return false;
    }


    /**
     * Handles low memory event and execute some actions.
     */
    public void onLowMemory() {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        int multiViewCount = tabs.size();
        BdLog.d("helloworld", "onLowMemory tiggled, multiView count = " + multiViewCount);
        int webViewCount = 0;

        // The count is only logged; an exception while counting is printed and trimming still goes
        // ahead.
        try {
            for (int i = 0; i < multiViewCount; i ++) {
                webViewCount += tabs.get(i).countLoadedWebViews();
            }

            BdLog.d("helloworld", "onLowMemory tiggled, all webview count = " + webViewCount);
        } catch (Exception e) {
            e.printStackTrace();
        }


        postTrimMessages();
    }

    /**
     * Removes the specified MultiViewControl.
     * @param owner owner of the MultiViewControl
     */
    public void removeTab(MultiWebViewControl owner) {
        if (owner != null) {
            // Removing a control that was never added leaves the list unchanged.
            tabs.remove(owner);
        }
    }

    /**
     * 检测内存使用情况触发回收机制
     */
    public void checkMemoryPressure() {
        if (isLowMemory()) {
            onLowMemory();
        }
    }


    class TopTabPickStrategy implements PickStrategy {

        private TopTabPickStrategy() {
        }

        @Override
        public MultiWebViewControl.EntryInfo[] pick(MultiWebViewControl.EntryInfo[] ids) {
            // Returns at most one entry: the one with the smallest positive lastActiveTime.
            int count = 0;

            List<MultiWebViewControl.EntryInfo> rets = new ArrayList<MultiWebViewControl.EntryInfo>();
            for (int i = 0; i < ids.length; i++) {
                // Entries with lastActiveTime 0 or below are never picked.
                if(ids[i].lastActiveTime > 0L){
                    rets.add(ids[i]);
                }
            }

            Collections.sort(rets,new EntryComparator(this));

            // With no eligible entries, count is 0 and an empty array comes back, so recycleTab
            // closes nothing.
            if (1 > rets.size()) {
                count = rets.size();
            } else {
                count = 1;
            }

            MultiWebViewControl.EntryInfo[] ret = new MultiWebViewControl.EntryInfo[count];
            for (int j = 0; j < count; j ++) {
                ret[j] = rets.get(j);
            }

            return ret;
        }
    }
}

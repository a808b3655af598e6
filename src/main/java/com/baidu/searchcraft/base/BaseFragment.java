/*
 * Base for the app's support-library fragments. Subclasses can override empty visibility hooks, a
 * page class and a translucency flag. Each fragment also keeps a cache of findViewById lookups,
 * which is emptied when its view is destroyed.
 */
package com.baidu.searchcraft.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * Maps a view id, boxed as an Integer, to the view found for it; created on first lookup.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onVisibleToUser() {
    }

    public void onInvisibleToUser() {
    }

    public Class<?> getPageClass() {
        return getClass();
    }

    public boolean isTranslucent() {
        return false;
    }

    /**
     * Looks up an id once for each view lifetime. A null from findViewById is stored too, but a
     * stored null counts as a miss, so that id is looked up again on the next call. Returns null
     * before the fragment has a view.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(Integer.valueOf(id));
        if (cachedView != null) {
            return cachedView;
        }
        View view = getView();
        if (view != null) {
            cachedView = view.findViewById(id);
            viewCache.put(Integer.valueOf(id), cachedView);
        }
        return cachedView;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, getCachedView would return views from the old layout after the fragment's
        // view is recreated.
        clearViewCache();
    }
}

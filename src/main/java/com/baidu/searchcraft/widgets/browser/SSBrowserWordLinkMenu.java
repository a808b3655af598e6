/*
 * Long-press menu for a text link. After inflation it finds the open-in-new-window, copy-URL and
 * copy-word rows and registers itself as their click listener; onClick then forwards each tap to
 * the matching callback the caller set. The new-window and copy-URL callbacks both get url, and
 * the copy-word callback gets word. All values are read at tap time, so the caller sets them
 * before the menu is used. Row views are found through this class's own id cache.
 */
package com.baidu.searchcraft.widgets.browser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

public final class SSBrowserWordLinkMenu extends SSBrowserLinkMenu implements View.OnClickListener {
    /**
     * Starts empty and can never become null, because the setter rejects null; if it is never set,
     * the copy-word callback receives an empty string.
     */
    private String word = "";
    private String url = "";
    private Function1<? super String, Unit> openNewWindowCallback;
    private Function1<? super String, Unit> copyUrlCallback;
    private Function1<? super String, Unit> copyWordCallback;
    private RelativeLayout openNewWindowLayout;
    private RelativeLayout copyUrlLayout;
    private RelativeLayout copyWordLayout;
    /**
     * Cache for this class's findCachedView, kept apart from the parent's cache.
     */
    private HashMap viewCache;

    public final String getWord() {
        return this.word;
    }

    public final void setWord(String str) {
        // Throws on null, so the callbacks never receive a null string.
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.word = str;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.url = str;
    }

    public SSBrowserWordLinkMenu(Context context) {
        super(context);
    }

    public SSBrowserWordLinkMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SSBrowserWordLinkMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final Function1<String, Unit> getOpenNewWindowClickCallback() {
        return (Function1<String, Unit>) this.openNewWindowCallback;
    }

    /**
     * Passing null clears the callback, and a later tap on that row then does nothing.
     */
    public final void setOpenNewWindowClickCallback(Function1<? super String, Unit> callback) {
        this.openNewWindowCallback = callback;
    }

    public final Function1<String, Unit> getCopyUrlClickCallback() {
        return (Function1<String, Unit>) this.copyUrlCallback;
    }

    public final void setCopyUrlClickCallback(Function1<? super String, Unit> callback) {
        this.copyUrlCallback = callback;
    }

    public final Function1<String, Unit> getCopyWordClickCallback() {
        return (Function1<String, Unit>) this.copyWordCallback;
    }

    public final void setCopyWordClickCallback(Function1<? super String, Unit> callback) {
        this.copyWordCallback = callback;
    }

    @Override
    protected void onFinishInflate() {
        // Rows can be found only after inflation completes. A row absent from the layout stays
        // null, gets no listener and so never reaches onClick.
        super.onFinishInflate();
        this.openNewWindowLayout = (RelativeLayout) findViewById(R.id.browser_word_link_long_press_new_window_open);
        RelativeLayout relativeLayout = this.openNewWindowLayout;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        this.copyUrlLayout = (RelativeLayout) findViewById(R.id.browser_word_link_long_press_copy_url);
        RelativeLayout relativeLayout2 = this.copyUrlLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setOnClickListener(this);
        }
        this.copyWordLayout = (RelativeLayout) findViewById(R.id.browser_word_link_long_press_copy_word);
        RelativeLayout relativeLayout3 = this.copyWordLayout;
        if (relativeLayout3 != null) {
            relativeLayout3.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Integer num;
        Unit result = null;
        if (view != null) {
            num = Integer.valueOf(view.getId());
        } else {
            num = null;
        }
        if (num != null && num.intValue() == R.id.browser_word_link_long_press_new_window_open) {
            Function1<? super String, Unit> openCallback = this.openNewWindowCallback;
            if (openCallback != null) {
                // Opening in a new window uses the same url as copying it; only the copy-word row
                // passes word.
                result = openCallback.invoke(this.url);
            }
        } else if (num != null && num.intValue() == R.id.browser_word_link_long_press_copy_url) {
            Function1<? super String, Unit> urlCallback = this.copyUrlCallback;
            if (urlCallback != null) {
                result = urlCallback.invoke(this.url);
            }
        } else if (num != null && num.intValue() == R.id.browser_word_link_long_press_copy_word) {
            Function1<? super String, Unit> wordCallback = this.copyWordCallback;
            if (wordCallback != null) {
                result = wordCallback.invoke(this.word);
            }
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}

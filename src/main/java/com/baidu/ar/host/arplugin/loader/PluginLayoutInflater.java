/*
 * Inflates layouts whose tags are bare class names by trying them as android.widget,
 * android.webkit and android.app classes in that order. If none of them resolves, it falls back to
 * the standard LayoutInflater lookup.
 */
package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class PluginLayoutInflater extends LayoutInflater {
    private static final String[] WIDGET_PACKAGE_PREFIXES = new String[]{
            "android.widget.",
            "android.webkit.", "android.app."
    };

    protected PluginLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    public PluginLayoutInflater(Context context) {
        super(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PluginLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs)
            throws ClassNotFoundException {
        View view = null;
        // The first prefix whose class loads wins: a TextView tag becomes android.widget.TextView,
        // and the later prefixes are not tried.
        for (String prefix : WIDGET_PACKAGE_PREFIXES) {
            try {
                view = createView(name, prefix, attrs);
                if (null != view) {
                    break;
                }
            } catch (ClassNotFoundException e) {
                //just ignore
            }
        }
        // The base method then tries the android.view prefix and throws ClassNotFoundException if
        // that fails too.
        if (null == view) {
            view = super.onCreateView(name, attrs);
        }
        return view;
    }
}

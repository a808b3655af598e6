/*
 * Starts a light web page activity for a URL and a title through Companion.open. The activity
 * class is looked up by name at run time. The URL and title travel as intent extras under the two
 * fixed keys held in the static fields.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LightWebPageLauncher {

    /**
     * Key under which open stores the URL extra; the title uses titleExtraKey the same way.
     */
    private static String urlExtraKey = "com.baidu.searchcraft.lightwebview.url";

    private static String titleExtraKey = "com.baidu.searchcraft.lightwebview.title";

    /**
     * 已采用反射方式调用。
     */
    public static final Companion companion = new Companion();
    public static final class Companion {

        /**
         * The constructor is private, so the static companion field is the only instance.
         */
        private Companion(){

        }

        private final String getUrlKey() {
            return urlExtraKey;
        }

        private final String getTitleKey() {
            return titleExtraKey;
        }

        public final boolean open(String url, String title) {
            // A null url or title makes Intrinsics throw before anything else runs; an empty url
            // only makes open return false.
            Intrinsics.checkParameterIsNotNull(url, "url");
            Intrinsics.checkParameterIsNotNull(title, "title");
            // 跳转外部链接时，将title url 携带跳转
            boolean successful = false;
            if (!TextUtils.isEmpty(url)) {
                try {
                    // If the class is missing, this throws and ends in the catch below, and open
                    // returns false.
                    Class targetCls = Class.forName("com.baidu.searchcraft.widgets.lightwebpage.SSLightWebPageActivity");
                    Context context = AppContext.AppContextHolder.getContext();
                    Intent third_party_navigation_intent = new Intent(context, targetCls);
                    // NEW_TASK lets startActivity work when the context is not an Activity, as
                    // with an application context.
                    third_party_navigation_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    third_party_navigation_intent.putExtra(getUrlKey(), url);
                    third_party_navigation_intent.putExtra(getTitleKey(), title);
                    context.startActivity(third_party_navigation_intent);
                    // This is set only after startActivity returns, so any failure while building
                    // or starting the intent leaves the result false.
                    successful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return successful;
        }

    }

}

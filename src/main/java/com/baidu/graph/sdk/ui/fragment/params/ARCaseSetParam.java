/*
 * Converts a case-set page description (title, target URL, fragment type, hide-line flag) to and
 * from a JSON object string. Companion.toBean and the static toBean parse a JSON string into an
 * instance, and toJson writes the same four keys back, so toJson output can be fed to toBean.
 * Title and target URL can change through setters, while fragmentType and hideLine are fixed at
 * construction. Failures while parsing or building JSON leave through rethrow unwrapped, so
 * callers see the original exception type.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.baidu.graph.sdk.ui.FragmentType;

import org.json.JSONObject;

public final class ARCaseSetParam {
    /**
     * Single shared instance, built through the marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion(null);

    /** The same parsing for Kotlin callers, which reach statics by the class name. */
    public static ARCaseSetParam toBean(String jsonData) {
        return Companion.toBean(jsonData);
    }
    private String title;
    private String targetUrl;
    private final FragmentType fragmentType;
    private final boolean hideLine;

    public static final class Companion {

        private Companion() {
        }

        /**
         * Public route to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Reads each key with getString or getBoolean, which throw a JSONException when a key is
         * absent, so all four keys are required.
         */
        public final ARCaseSetParam toBean(final String jsonData) {
            Intrinsics.checkParameterIsNotNull(jsonData, "jsonData");
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String title = jsonObject.getString("title");
                Intrinsics.checkExpressionValueIsNotNull(title, "jsonObj.getString(\"title\")");
                String targetUrl = jsonObject.getString("targetUrl");
                Intrinsics.checkExpressionValueIsNotNull(targetUrl, "jsonObj.getString(\"targetUrl\")");
                // valueOf needs the exact enum constant name, as toJson writes it through name();
                // an unknown or differently cased name throws IllegalArgumentException.
                FragmentType fragmentType = FragmentType.valueOf(jsonObject.getString("fragmentType"));
                boolean hideLine = jsonObject.getBoolean("hideLine");
                return new ARCaseSetParam(title, targetUrl, fragmentType, hideLine);
            } catch (Throwable throwable) {
                // Any failure, the checked JSONException included, is thrown as is rather than
                // wrapped.
                throw rethrow(throwable);
            }
        }
    }

    public ARCaseSetParam(String title, String targetUrl, FragmentType fragmentType, boolean hideLine) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(targetUrl, "targetUrl");
        Intrinsics.checkParameterIsNotNull(fragmentType, "fragmentType");
        this.title = title;
        this.targetUrl = targetUrl;
        this.fragmentType = fragmentType;
        this.hideLine = hideLine;
    }

    /**
     * Defaulting constructor: bit 8 of mask stands for the fourth argument, and when it is set
     * hideLine becomes true whatever was passed. For example mask 8 with hideLine false yields
     * true, while mask 0 keeps false; other bits have no effect.
     */
    public ARCaseSetParam(String title, String targetUrl, FragmentType fragmentType, boolean hideLine, int mask, DefaultConstructorMarker marker) {
        this(title, targetUrl, fragmentType, (mask & 8) != 0 ? true : hideLine);
    }

    public final FragmentType getFragmentType() {
        return this.fragmentType;
    }

    public final boolean getHideLine() {
        return this.hideLine;
    }

    public final String getTargetUrl() {
        return this.targetUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The Kotlin null check keeps targetUrl non-null, as the constructor requires.
     */
    public final void setTargetUrl(String targetUrl) {
        Intrinsics.checkParameterIsNotNull(targetUrl, "<set-?>");
        this.targetUrl = targetUrl;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    /**
     * The enum is written by name so toBean can restore it with valueOf; the result holds the keys
     * title, targetUrl, fragmentType and hideLine.
     */
    public final String toJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("title", title);
            jsonObj.put("targetUrl", targetUrl);
            jsonObj.put("fragmentType", fragmentType.name());
            jsonObj.put("hideLine", hideLine);
            String json = jsonObj.toString();
            Intrinsics.checkExpressionValueIsNotNull(json, "jsonObj.toString()");
            return json;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing is checked and the given throwable is
        // thrown unchanged; at call sites T is inferred as RuntimeException, letting a checked
        // exception pass without a throws clause. The RuntimeException return type lets callers
        // write throw rethrow(...) so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}

/*
 * Mutable holder for the values used to launch an AR view: a key, a type, a package name, an
 * integer launch mode and a last-preview flag. The shorter constructors fill type and package name
 * with the DEFAULT_ values and delegate to the full one, and the two-argument form also sets the
 * last-preview flag to false. The public string and int constants are names and codes for callers;
 * no member of this class reads the key constants itself.
 */
package com.baidu.graph.sdk.ui.fragment.params;

public class ARJumpParam {

    public static final String DEFAULT_AR_TYPE_VALUE = "0";
    public static final String DEFAULT_AR_PACKAGE_NAME_VALUE = "com.baidu.searchbox.godeye";
    public static final String AR_JSON_KEY = "arValue";
    public static final String AR_TYPE_KEY = "ar_type";
    public static final String AR_KEY_KEY = "ar_key";
    public static final String AR_LAST_PREVIEW_KEY = "ar_last_preview";
    public static final String AR_PACKAGE_NAME_KEY = "ar_package_name";
    public static final String AR_LAUNCH_MODE_KEY = "ar_launch_mode";
    public static final String AR_SRCP_KEY = "srcp";

    /**
     * Launch mode codes 0 to 5, each distinct; the constructors and setARLaunchMode store any int
     * without checking it against this set.
     */
    public static final int AR_MULTISUBJECT_LAUNCH_MODE_VALUE = 0;
    public static final int AR_BDBOX_BROWSER_LAUNCH_MODE_VALUE = 1;
    public static final int AR_CATEGORY_LAUNCH_MODE_VALUE = 2;
    public static final int AR_CASR_CASE_LAUNCH_MODE_VALUE = 3;
    public static final int AR_CATEGORY_CASE_LAUNCH_MODE_VALUE = 4;
    public static final int AR_HELP_CASE_LAUNCH_MODE_VALUE = 5;

    private String mARType;
    private String mARKey;
    private String mARPackageName;
    private int mARLaunchMode;
    private boolean mARLastPreview;

    /**
     * Example: new ARJumpParam(key, AR_CATEGORY_LAUNCH_MODE_VALUE, true) yields type "0", the
     * default package name, launch mode 2 and last preview true.
     */
    public ARJumpParam(String arKey, int arLaunchMode, boolean isARLastPreview) {
        this(arKey, DEFAULT_AR_TYPE_VALUE, DEFAULT_AR_PACKAGE_NAME_VALUE, arLaunchMode, isARLastPreview);
    }

    public ARJumpParam(String arKey, int arLaunchMode) {
        this(arKey, DEFAULT_AR_TYPE_VALUE, DEFAULT_AR_PACKAGE_NAME_VALUE, arLaunchMode, false);
    }

    /**
     * Stores every argument as given, null strings included.
     */
    public ARJumpParam(String arKey, String arType, String arPackageName, int arLaunchMode, boolean isARLastPreview) {
        this.mARKey = arKey;
        this.mARType = arType;
        this.mARPackageName = arPackageName;
        this.mARLaunchMode = arLaunchMode;
        this.mARLastPreview = isARLastPreview;
    }

    public void setARLaunchMode(int launchMode) {
        mARLaunchMode = launchMode;
    }

    public void setARKey (String arKey) {
        mARKey = arKey;
    }

    public void setARLastPreview (boolean isARLastPreview) {
        mARLastPreview = isARLastPreview;
    }

    public void setARType (String arType) {
        mARType = arType;
    }

    public void setARPackageName (String packageName) {
        mARPackageName = packageName;
    }

    public String getARKey () {
        return mARKey;
    }

    public boolean isARLastPreview () {
        return mARLastPreview;
    }

    public int getARLaunchMode () {
        return mARLaunchMode;
    }

    public String getARPackageName () {
        return mARPackageName;
    }

    public String getARType () {
        return mARType;
    }
}

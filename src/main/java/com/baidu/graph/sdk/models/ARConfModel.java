/*
 * Plain holder for AR configuration: where to download a JNI library and a feature zip, an MD5
 * string for each, and a version string. The getters and setters only read and write the fields
 * with no checks, so any value, null included, passes through unchanged.
 */
package com.baidu.graph.sdk.models;

public class ARConfModel {
    private String mJniLibraryUrl;
    private String mJniLibraryMD5;
    private String mFeatureZipUrl;
    private String mFeatureZipMD5;
    private String mVersion;

    public String getFeatureZipMD5() {
        return mFeatureZipMD5;
    }

    public String getFeatureZipUrl() {
        return mFeatureZipUrl;
    }

    public String getJniLibraryMD5() {
        return mJniLibraryMD5;
    }

    public String getJniLibraryUrl() {
        return mJniLibraryUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setFeatureZipMD5(String featureZipMD5) {
        mFeatureZipMD5 = featureZipMD5;
    }

    public void setFeatureZipUrl(String featureZipUrl) {
        mFeatureZipUrl = featureZipUrl;
    }

    public void setJniLibraryMD5(String jniLibraryMD5) {
        mJniLibraryMD5 = jniLibraryMD5;
    }

    public void setJniLibraryUrl(String jniLibraryUrl) {
        mJniLibraryUrl = jniLibraryUrl;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

}

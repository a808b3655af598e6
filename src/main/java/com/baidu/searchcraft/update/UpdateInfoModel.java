/*
 * Carries update information that Gson parses from JSON, with short JSON keys mapped to field
 * names through SerializedName. There are no setters and no constructor arguments, so Gson fills
 * the private fields by reflection. Equality and hashing cover all seven fields.
 */
package com.baidu.searchcraft.update;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class UpdateInfoModel {
    @SerializedName("v")
    private String latestVersion;
    @SerializedName("url")
    private String downloadUrl;
    /**
     * The time is a boxed Long, so a missing "t" key leaves it null. UpdateManager.isUpdateDue
     * treats that null as 0.
     */
    @SerializedName("t")
    private Long availableTime;
    @SerializedName("desc")
    private String description;
    @SerializedName("id")
    private String id;
    /**
     * The type is a primitive, so a missing key leaves 0. UpdateManager saves the used-update
     * marker only for type 0, and makes its dialog non-cancelable only for type 2 combined with a
     * force flag.
     */
    @SerializedName("type")
    private int type;
    /**
     * isUpdateAvailable requires the installed version code to be strictly lower than this value.
     */
    @SerializedName("vc")
    private int latestVersionCode;

    public final String getLatestVersion() {
        return this.latestVersion;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final Long getAvailableTime() {
        return this.availableTime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final int getLatestVersionCode() {
        return this.latestVersionCode;
    }

    /**
     * A reference to the same object is equal. Otherwise the fields are compared in declaration
     * order, using a null-safe check for the object fields and == for the ints, and only while
     * earlier fields matched. Breaking out of the labelled block reaches the true return; null or
     * another type falls through to false.
     */
    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            compare: {
                if (other instanceof UpdateInfoModel) {
                    UpdateInfoModel model = (UpdateInfoModel)other;
                    boolean equal;
                    if (Intrinsics.areEqual((Object)this.latestVersion, (Object)model.latestVersion)) {
                        equal = true;
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.downloadUrl, (Object)model.downloadUrl);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual(this.availableTime, model.availableTime);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.description, (Object)model.description);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.id, (Object)model.id);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        if (this.type == model.type) {
                            equal = true;
                        } else {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        if (this.latestVersionCode == model.latestVersionCode) {
                            equal = true;
                        } else {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        break compare;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * Combines the fields in the same order that equals uses, with multiplier 31 and null counting
     * as 0; the two ints are added directly. Example: if every field is null or 0 except
     * latestVersionCode 7, the result is 7. If only type is 1, the result is 31.
     */
    @Override
    public int hashCode() {
        String latestVersion = this.latestVersion;
        int result = (latestVersion != null ? latestVersion.hashCode() : 0) * 31;
        String downloadUrl = this.downloadUrl;
        result = (result + (downloadUrl != null ? downloadUrl.hashCode() : 0)) * 31;
        Long availableTime = this.availableTime;
        result = (result + (availableTime != null ? availableTime.hashCode() : 0)) * 31;
        String description = this.description;
        result = (result + (description != null ? description.hashCode() : 0)) * 31;
        String id = this.id;
        return ((result + (id != null ? id.hashCode() : 0)) * 31 + this.type) * 31 + this.latestVersionCode;
    }

    /**
     * The text form uses the label SSUpdateInfoModel rather than the class name.
     */
    @Override
    public String toString() {
        return "SSUpdateInfoModel(latestVersion=" + this.latestVersion + ", downloadUrl=" + this.downloadUrl + ", availableTime=" + this.availableTime + ", description=" + this.description + ", id=" + this.id + ", type=" + this.type + ", latestVersionCode=" + this.latestVersionCode + ")";
    }
}

/*
 * Holds eight nullable strings that describe an app suggestion. They are set only through the
 * constructors, since the class has no setters. The mask constructor lets a caller null out any
 * subset of arguments, and the no-argument constructor passes mask 255 so that every field starts
 * null. equals, hashCode and toString cover all eight fields, including packageName and
 * installCount, which have no getters.
 */
package com.baidu.searchcraft.widgets.sug2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SugAppModel {

   private String siteUrl;
   private String appName;
   private String packageSize;
   private String iconUrl;
   private String packageName;
   private String installCount;
   private String appType;
   private String docId;


   public final String getSiteUrl() {
      return this.siteUrl;
   }

   public final String getAppName() {
      return this.appName;
   }

   public final String getPackageSize() {
      return this.packageSize;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final String getAppType() {
      return this.appType;
   }

   public final String getDocId() {
      return this.docId;
   }

   /**
    * No argument is checked, so any field may be null.
    */
   public SugAppModel(String siteUrl, String appName, String packageSize, String iconUrl, String packageName, String installCount, String appType, String docId) {
      super();
      this.siteUrl = siteUrl;
      this.appName = appName;
      this.packageSize = packageSize;
      this.iconUrl = iconUrl;
      this.packageName = packageName;
      this.installCount = installCount;
      this.appType = appType;
      this.docId = docId;
   }

   // Arguments whose bit is set in mask are replaced by null.
   public SugAppModel(String siteUrl, String appName, String packageSize, String iconUrl, String packageName, String installCount, String appType, String docId, int mask, DefaultConstructorMarker marker) {
      // Bit 1 maps to siteUrl, 2 to appName, 4 to packageSize, and so on up to 128 for docId. For
      // example, mask 6 (2 | 4) nulls appName and packageSize and keeps the rest; marker is never
      // read.
      this((mask & 1) != 0 ? (String)null : siteUrl, (mask & 2) != 0 ? (String)null : appName, (mask & 4) != 0 ? (String)null : packageSize, (mask & 8) != 0 ? (String)null : iconUrl, (mask & 16) != 0 ? (String)null : packageName, (mask & 32) != 0 ? (String)null : installCount, (mask & 64) != 0 ? (String)null : appType, (mask & 128) != 0 ? (String)null : docId);
   }

   public SugAppModel() {
      // 255 sets all eight mask bits, so every passed null is kept as null.
      this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 255, (DefaultConstructorMarker)null);
   }

   @Override
   public boolean equals(Object other) {
      // Intrinsics.areEqual counts two nulls as equal, so two default-constructed models are
      // equal.
      return this == other?true:(other instanceof SugAppModel?(Intrinsics.areEqual(this.siteUrl, ((SugAppModel)other).siteUrl) && Intrinsics.areEqual(this.appName, ((SugAppModel)other).appName) && Intrinsics.areEqual(this.packageSize, ((SugAppModel)other).packageSize) && Intrinsics.areEqual(this.iconUrl, ((SugAppModel)other).iconUrl) && Intrinsics.areEqual(this.packageName, ((SugAppModel)other).packageName) && Intrinsics.areEqual(this.installCount, ((SugAppModel)other).installCount) && Intrinsics.areEqual(this.appType, ((SugAppModel)other).appType) && Intrinsics.areEqual(this.docId, ((SugAppModel)other).docId)):false);
   }

   @Override
   public int hashCode() {
      // Each step adds a field's hash to the running result and multiplies by 31, and a null field
      // counts as 0. Field order therefore changes the result, and an all-null model hashes to 0.
      // The last field is added without a final multiply, and overflow wraps.
      String value = this.siteUrl;
      int result = (value != null ? value.hashCode() : 0) * 31;
      value = this.appName;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.packageSize;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.iconUrl;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.packageName;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.installCount;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.appType;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.docId;
      return result + (value != null ? value.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Null fields print as the text null.
      return "SSSugAppModel(siteUrl=" + this.siteUrl + ", appName=" + this.appName + ", packageSize=" + this.packageSize + ", iconUrl=" + this.iconUrl + ", packageName=" + this.packageName + ", installCount=" + this.installCount + ", appType=" + this.appType + ", docId=" + this.docId + ")";
   }
}

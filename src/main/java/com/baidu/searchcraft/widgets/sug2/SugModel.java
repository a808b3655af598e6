/*
 * Describes one suggestion entry: a type code, title, show URL, direct link, logo URL, an
 * official-website flag, and optional nested app and weather models. Only the first four fields
 * have setters; the rest are fixed at construction. The mask constructor replaces chosen arguments
 * with 0, false or null, and the no-argument constructor uses it to default everything. Equality
 * and hashing combine all eight fields and rely on the nested models' own value equality.
 */
package com.baidu.searchcraft.widgets.sug2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SugModel {

   private int sugType;
   private String title;
   private String showUrl;
   private String directLink;
   private String logoUrl;
   private boolean isOfficialWebsite;
   private SugAppModel appSug;
   private SugWeatherModel weatherSug;


   public final int getSugType() {
      return this.sugType;
   }

   /**
    * The setters change fields that equals and hashCode read, so changing a model held in a
    * hash-based collection breaks later lookups of it.
    */
   public final void setSugType(int sugType) {
      this.sugType = sugType;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setShowUrl(String showUrl) {
      this.showUrl = showUrl;
   }

   public final String getShowUrl() {
      return this.showUrl;
   }

   public final void setDirectLink(String directLink) {
      this.directLink = directLink;
   }

   public final String getDirectLink() {
      return this.directLink;
   }

   public final String getLogoUrl() {
      return this.logoUrl;
   }

   public final boolean isOfficialWebsite() {
      return this.isOfficialWebsite;
   }

   public final SugAppModel getAppSug() {
      return this.appSug;
   }

   public final SugWeatherModel getWeatherSug() {
      return this.weatherSug;
   }

   public SugModel(int sugType, String title, String showUrl, String directLink, String logoUrl, boolean isOfficialWebsite, SugAppModel appSug, SugWeatherModel weatherSug) {
      super();
      this.sugType = sugType;
      this.title = title;
      this.showUrl = showUrl;
      this.directLink = directLink;
      this.logoUrl = logoUrl;
      this.isOfficialWebsite = isOfficialWebsite;
      this.appSug = appSug;
      this.weatherSug = weatherSug;
   }

   // Arguments whose bit is set in mask are replaced by 0, false or null.
   public SugModel(int sugType, String title, String showUrl, String directLink, String logoUrl, boolean isOfficialWebsite, SugAppModel appSug, SugWeatherModel weatherSug, int mask, DefaultConstructorMarker marker) {
      // The bits follow parameter order: 1 resets sugType to 0, 32 resets isOfficialWebsite to
      // false, and 64 and 128 clear the nested models. For example, mask 33 resets only those two
      // primitives.
      this((mask & 1) != 0 ? 0 : sugType, (mask & 2) != 0 ? (String)null : title, (mask & 4) != 0 ? (String)null : showUrl, (mask & 8) != 0 ? (String)null : directLink, (mask & 16) != 0 ? (String)null : logoUrl, (mask & 32) != 0 ? false : isOfficialWebsite, (mask & 64) != 0 ? (SugAppModel)null : appSug, (mask & 128) != 0 ? (SugWeatherModel)null : weatherSug);
   }

   public SugModel() {
      // Mask 255 covers all eight bits, giving type 0, flag false and every reference null.
      this(0, (String)null, (String)null, (String)null, (String)null, false, (SugAppModel)null, (SugWeatherModel)null, 255, (DefaultConstructorMarker)null);
   }

   /**
    * Returns the title unchanged, the same value as getTitle.
    */
   public final String getDisplayTitle() {
      return this.title;
   }

   @Override
   public boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof SugModel)) {
            return false;
         }

         // Nested models are compared with their own equals, and areEqual accepts null on both
         // sides. Any single mismatch returns false.
         if(this.sugType != ((SugModel)other).sugType || !Intrinsics.areEqual(this.title, ((SugModel)other).title) || !Intrinsics.areEqual(this.showUrl, ((SugModel)other).showUrl) || !Intrinsics.areEqual(this.directLink, ((SugModel)other).directLink) || !Intrinsics.areEqual(this.logoUrl, ((SugModel)other).logoUrl) || this.isOfficialWebsite != ((SugModel)other).isOfficialWebsite || !Intrinsics.areEqual(this.appSug, ((SugModel)other).appSug) || !Intrinsics.areEqual(this.weatherSug, ((SugModel)other).weatherSug)) {
            return false;
         }
      }

      // Reached for the same reference or when every field matched.
      return true;
   }

   @Override
   public int hashCode() {
      // sugType enters the hash directly, and the flag contributes 1 or 0. The result overflows
      // and wraps quickly, and a fully default model hashes to 0.
      int result = this.sugType * 31;
      result = ((this.title != null ? this.title.hashCode() : 0) + result) * 31;
      result = ((this.showUrl != null ? this.showUrl.hashCode() : 0) + result) * 31;
      result = ((this.directLink != null ? this.directLink.hashCode() : 0) + result) * 31;
      result = ((this.logoUrl != null ? this.logoUrl.hashCode() : 0) + result) * 31;
      result = ((this.isOfficialWebsite ? 1 : 0) + result) * 31;
      result = ((this.appSug != null ? this.appSug.hashCode() : 0) + result) * 31;
      return result + (this.weatherSug != null ? this.weatherSug.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "SSSugModel(sugType=" + this.sugType + ", title=" + this.title + ", showUrl=" + this.showUrl + ", directLink=" + this.directLink + ", logoUrl=" + this.logoUrl + ", isOfficialWebsite=" + this.isOfficialWebsite + ", appSug=" + this.appSug + ", weatherSug=" + this.weatherSug + ")";
   }
}

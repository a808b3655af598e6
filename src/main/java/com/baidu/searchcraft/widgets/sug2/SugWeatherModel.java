/*
 * Holds four nullable strings for a weather suggestion: icon URL, weather text, tag and location.
 * They are set only at construction, since there are no setters. The mask constructor nulls chosen
 * arguments, and the no-argument constructor passes 15 so all four start null. equals, hashCode
 * and toString use all four fields.
 */
package com.baidu.searchcraft.widgets.sug2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SugWeatherModel {

   private String iconUrl;
   private String weather;
   private String tag;
   private String location;


   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final String getWeather() {
      return this.weather;
   }

   public final String getTag() {
      return this.tag;
   }

   public final String getLocation() {
      return this.location;
   }

   public SugWeatherModel(String iconUrl, String weather, String tag, String location) {
      super();
      this.iconUrl = iconUrl;
      this.weather = weather;
      this.tag = tag;
      this.location = location;
   }

   // Arguments whose bit is set in mask are replaced by null.
   public SugWeatherModel(String iconUrl, String weather, String tag, String location, int mask, DefaultConstructorMarker marker) {
      // Bit 1 maps to iconUrl, 2 to weather, 4 to tag and 8 to location. For example, mask 12
      // nulls tag and location.
      this((mask & 1) != 0 ? (String)null : iconUrl, (mask & 2) != 0 ? (String)null : weather, (mask & 4) != 0 ? (String)null : tag, (mask & 8) != 0 ? (String)null : location);
   }

   public SugWeatherModel() {
      // 15 sets all four mask bits.
      this((String)null, (String)null, (String)null, (String)null, 15, (DefaultConstructorMarker)null);
   }

   @Override
   public boolean equals(Object other) {
      // Two nulls in the same field count as equal.
      return this == other?true:(other instanceof SugWeatherModel?(Intrinsics.areEqual(this.iconUrl, ((SugWeatherModel)other).iconUrl) && Intrinsics.areEqual(this.weather, ((SugWeatherModel)other).weather) && Intrinsics.areEqual(this.tag, ((SugWeatherModel)other).tag) && Intrinsics.areEqual(this.location, ((SugWeatherModel)other).location)):false);
   }

   @Override
   public int hashCode() {
      // A null field counts as 0 and the running result is multiplied by 31 after each of the
      // first three fields. An all-null model therefore hashes to 0, and overflow wraps.
      String value = this.iconUrl;
      int result = (value != null ? value.hashCode() : 0) * 31;
      value = this.weather;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.tag;
      result = ((value != null ? value.hashCode() : 0) + result) * 31;
      value = this.location;
      return result + (value != null ? value.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "SSSugWeatherModel(iconUrl=" + this.iconUrl + ", weather=" + this.weather + ", tag=" + this.tag + ", location=" + this.location + ")";
   }
}

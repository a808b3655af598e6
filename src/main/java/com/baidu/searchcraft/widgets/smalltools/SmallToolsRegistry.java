/*
 * A singleton that holds two parallel arrays of resource ids, icons and titles, and joins them by
 * index into SmallToolModel value objects. buildItems walks indices from 0 up to the icon count
 * and reads row 0 and row 1 of ID_TABLE. TITLE_IDS therefore needs at least as many entries as
 * ICON_IDS. SmallToolModel compares and hashes by both ids.
 */
package com.baidu.searchcraft.widgets.smalltools;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import com.jhgd.zuoye3.ssk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SmallToolsRegistry {

   public static final SmallToolsRegistry INSTANCE = new SmallToolsRegistry();
   private static final Integer[] ICON_IDS = new Integer[]{Integer.valueOf(R.mipmap.small_tools_long_screen_shot), Integer.valueOf(R.mipmap.small_tools_page_lookup)};
   private static final Integer[] TITLE_IDS = new Integer[]{Integer.valueOf(R.string.sc_small_tools_long_screen_shot_title), Integer.valueOf(R.string.sc_small_tools_page_lookup_title)};
   /**
    * Row 0 must be the icons and row 1 the titles, because buildItems reads them by those
    * positions.
    */
   private static final Integer[][] ID_TABLE = new Integer[][]{((Integer[])ICON_IDS), ((Integer[])TITLE_IDS)};


   // Pairs each icon with the title at the same index.
   public final List<SmallToolsRegistry.SmallToolModel> buildItems() {
      ArrayList<SmallToolsRegistry.SmallToolModel> list = new ArrayList<>();
      // The upper bound is excluded, so with two icons the loop sees indices 0 and 1.
      Iterable indices = (Iterable)RangesKt.until(0, ((Object[])ICON_IDS).length);
      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         int index = ((IntIterator)iterator).nextInt();
         // A new list and new models are built on every call, so callers may change the returned
         // list without affecting later calls.
         list.add(new SmallToolsRegistry.SmallToolModel(ID_TABLE[0][index].intValue(), ID_TABLE[1][index].intValue()));
      }

      return list;
   }

   /**
    * Private, so INSTANCE is the only instance.
    */
   private SmallToolsRegistry() {
   }

   public static final class SmallToolModel {

      private int iconId;
      private int titleId;


      public final int getIconId() {
         return this.iconId;
      }

      public final int getTitleId() {
         return this.titleId;
      }

      public SmallToolModel(int iconId, int titleId) {
         this.iconId = iconId;
         this.titleId = titleId;
      }

      @Override
      public boolean equals(Object other) {
         return this == other?true:(other instanceof SmallToolsRegistry.SmallToolModel?this.iconId == ((SmallToolsRegistry.SmallToolModel)other).iconId && this.titleId == ((SmallToolsRegistry.SmallToolModel)other).titleId:false);
      }

      @Override
      public int hashCode() {
         // Overflow wraps silently. For example, iconId 1 and titleId 2 give 1 * 31 + 2 = 33.
         return this.iconId * 31 + this.titleId;
      }

      @Override
      public String toString() {
         return "SSSmallToolsModel(iconId=" + this.iconId + ", titleId=" + this.titleId + ")";
      }
   }
}

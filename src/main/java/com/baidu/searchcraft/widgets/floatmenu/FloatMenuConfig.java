/*
 * Singleton config for the float menu. It keeps parallel arrays of icon and title resource ids and
 * pairs them by index into FloatMenuModel items, either the full list or a single default entry.
 */
package com.baidu.searchcraft.widgets.floatmenu;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import com.jhgd.zuoye3.ssk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FloatMenuConfig {
    public static final FloatMenuConfig INSTANCE = new FloatMenuConfig();
    private static final Integer[] ICONS = {Integer.valueOf((int) R.drawable.searchcraft_float_menu_refresh_selector), Integer.valueOf((int) R.drawable.searchcraft_float_menu_share_selector), Integer.valueOf((int) R.drawable.searchcraft_float_menu_home_selector)};
    private static Integer[] TITLE_IDS = {Integer.valueOf((int) R.string.sc_popup_menu_title_refresh), Integer.valueOf((int) R.string.sc_popup_menu_title_share), Integer.valueOf((int) R.string.sc_popup_menu_title_home)};
    /**
     * Row 0 holds the icons and row 1 the titles, and both are read with the same index, so
     * TITLE_IDS needs at least as many entries as ICONS.
     */
    private static Integer[][] ITEMS = {ICONS, TITLE_IDS};

    private FloatMenuConfig() {
    }

    /**
     * Menu entry whose fields are set only by the constructor. Equality and the hash both cover
     * the icon, the title and the enabled flag.
     */
    public static final class FloatMenuModel {
        private int iconId;
        private boolean isEnable;
        private int titleId;

        public FloatMenuModel(int iconId, int titleId, boolean isEnable) {
            this.iconId = iconId;
            this.titleId = titleId;
            this.isEnable = isEnable;
        }

        public final int getIconId() {
            return this.iconId;
        }

        public final int getTitleId() {
            return this.titleId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof FloatMenuModel) {
                    FloatMenuModel floatMenuModel = (FloatMenuModel) obj;
                    if (this.iconId == floatMenuModel.iconId && this.titleId == floatMenuModel.titleId && this.isEnable == floatMenuModel.isEnable) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash. For example, iconId 1, titleId 2, enabled gives
            // (1*31+2)*31+1 = 1024.
            return (((this.iconId * 31) + this.titleId) * 31) + (this.isEnable ? 1 : 0);
        }

        @Override
        public String toString() {
            return "SSFloatMenuModel(iconId=" + this.iconId + ", titleId=" + this.titleId + ", isEnable=" + this.isEnable + ")";
        }
    }

    public final List<FloatMenuModel> getMenuItems() {
        ArrayList arrayList = new ArrayList();
        // Iterates indices 0 until ICONS.length, i.e. 0, 1 and 2 for the three icons. It makes one
        // enabled item per icon/title pair, in array order, and builds a new list on every call.
        Iterator it = RangesKt.until(0, ICONS.length).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            arrayList.add(new FloatMenuModel(((Number) ITEMS[0][index]).intValue(), ((Number) ITEMS[1][index]).intValue(), true));
        }
        return arrayList;
    }

    public final List<FloatMenuModel> getDefaultMenuItems() {
        ArrayList arrayList = new ArrayList();
        // Holds only the pair at index 1, the second icon and the second title, marked enabled, in
        // a new list each call.
        arrayList.add(new FloatMenuModel(ITEMS[0][1].intValue(), ITEMS[1][1].intValue(), true));
        return arrayList;
    }
}

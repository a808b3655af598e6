/*
 * Holds the fixed popup menu definition as two parallel arrays of icon and title resource ids,
 * grouped into MENU_RES with icons in row 0 and titles in row 1. getMenuItems pairs the entries at
 * the same index into a new, enabled PopupMenuModel for each entry. Each call builds a new list of
 * new models, so callers may change one model's icon or enabled flag without affecting other
 * calls.
 */
package com.baidu.searchcraft.widgets.popupmenu;

import kotlin.collections.IntIterator;

import com.jhgd.zuoye3.ssk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PopupMenuItems {
    public static final PopupMenuItems INSTANCE = new PopupMenuItems();
    /**
     * Order matters: the entry at index i is paired with the title at index i in TITLE_RES, so
     * both arrays must stay the same length and order.
     */
    private static final Integer[] ICON_RES = {Integer.valueOf(R.mipmap.pop_menu_refresh), Integer.valueOf(R.mipmap.pop_menu_collect), Integer.valueOf(R.mipmap.pop_menu_secret_close), Integer.valueOf(R.mipmap.pop_menu_download), Integer.valueOf(R.mipmap.pop_menu_share), Integer.valueOf(R.mipmap.pop_menu_home), Integer.valueOf(R.mipmap.pop_menu_favorites), Integer.valueOf(R.mipmap.pop_menu_history), Integer.valueOf(R.mipmap.pop_menu_widget), Integer.valueOf(R.mipmap.pop_menu_setting)};
    private static Integer[] TITLE_RES = {Integer.valueOf(R.string.sc_popup_menu_title_refresh), Integer.valueOf(R.string.sc_popup_menu_title_collect), Integer.valueOf(R.string.sc_popup_menu_title_secret), Integer.valueOf(R.string.sc_str_download_title), Integer.valueOf(R.string.sc_popup_menu_title_share), Integer.valueOf(R.string.sc_popup_menu_title_home), Integer.valueOf(R.string.sc_popup_menu_title_favorite), Integer.valueOf(R.string.sc_popup_menu_title_history), Integer.valueOf(R.string.sc_popup_menu_title_widget), Integer.valueOf(R.string.sc_popup_menu_title_settings)};
    private static Integer[][] MENU_RES = {ICON_RES, TITLE_RES};

    private PopupMenuItems() {
    }

    public final List<PopupMenuModel> getMenuItems() {
        ArrayList arrayList = new ArrayList();
        // until(0, length) is half-open, so the ten icons give indices 0 through 9. The loop is
        // bounded by ICON_RES alone, so TITLE_RES must have at least as many entries.
        Iterator<Integer> it = kotlin.ranges.RangesKt.until(0, ICON_RES.length).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            arrayList.add(new PopupMenuModel(MENU_RES[0][index].intValue(), MENU_RES[1][index].intValue(), true));
        }
        return arrayList;
    }

    /**
     * Data holder for one menu entry. The icon and the enabled flag can be changed; the title id
     * is fixed at construction.
     */
    public static final class PopupMenuModel {
        private int iconId;
        private final int titleId;
        private boolean enabled;

        public PopupMenuModel(int iconId, int titleId, boolean enabled) {
            this.iconId = iconId;
            this.titleId = titleId;
            this.enabled = enabled;
        }

        public final int getIconId() {
            return this.iconId;
        }

        public final void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public final int getTitleId() {
            return this.titleId;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Two models are equal only when the icon, title and enabled flag all match.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof PopupMenuModel) {
                    PopupMenuModel popupMenuModel = (PopupMenuModel) obj;
                    if ((this.iconId == popupMenuModel.iconId) && this.titleId == popupMenuModel.titleId) {
                        if (this.enabled == popupMenuModel.enabled) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // For example, iconId 2, titleId 3 and enabled give (2*31+3)*31+1 = 2016. The hash
            // includes the mutable iconId and enabled fields, so it changes after setIconId or
            // setEnabled.
            return (((this.iconId * 31) + this.titleId) * 31) + (this.enabled ? 1 : 0);
        }

        @Override
        public String toString() {
            return "SSPopupMenuModel(iconId=" + this.iconId + ", titleId=" + this.titleId + ", isEnable=" + this.enabled + ')';
        }
    }
}

/*
 * Builds share-menu entries as pairs of icon and title resource ids. The full menu has six entries
 * whose order lines up with shareToChannel's indices 0 to 5. The short menu drops the link icon
 * and copy-link title, leaving five entries that line up with shareImageUri's indices 0 to 4. Each
 * call returns a new list.
 */
package com.baidu.searchcraft.widgets.share;

import kotlin.ranges.RangesKt;

import com.jhgd.zuoye3.ssk.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareMenuProvider {
    private static final Integer[] fullIcons = {Integer.valueOf(R.mipmap.share_menu_wx), Integer.valueOf(R.mipmap.share_menu_wx_friends), Integer.valueOf(R.mipmap.share_menu_qq), Integer.valueOf(R.mipmap.share_menu_wb), Integer.valueOf(R.mipmap.share_menu_link), Integer.valueOf(R.mipmap.share_menu_more)};
    private static final Integer[] fullTitles = {Integer.valueOf(R.string.sc_share_menu_title_wechat), Integer.valueOf(R.string.sc_share_menu_title_wx_friends), Integer.valueOf(R.string.sc_share_menu_title_qq), Integer.valueOf(R.string.sc_share_menu_title_weibo), Integer.valueOf(R.string.sc_share_menu_title_copy_link), Integer.valueOf(R.string.sc_share_menu_title_more)};
    public static final ShareMenuProvider INSTANCE = new ShareMenuProvider();
    /**
     * Row 0 holds the icon ids and row 1 the title ids. Column i of both rows forms one menu
     * entry.
     */
    private static final Integer[][] fullMenu = {fullIcons, fullTitles};
    private static final Integer[] shortIcons = {Integer.valueOf(R.mipmap.share_menu_wx), Integer.valueOf(R.mipmap.share_menu_wx_friends), Integer.valueOf(R.mipmap.share_menu_qq), Integer.valueOf(R.mipmap.share_menu_wb), Integer.valueOf(R.mipmap.share_menu_more)};
    private static final Integer[] shortTitles = {Integer.valueOf(R.string.sc_share_menu_title_wechat), Integer.valueOf(R.string.sc_share_menu_title_wx_friends), Integer.valueOf(R.string.sc_share_menu_title_qq), Integer.valueOf(R.string.sc_share_menu_title_weibo), Integer.valueOf(R.string.sc_share_menu_title_more)};
    private static final Integer[][] shortMenu = {shortIcons, shortTitles};

    /**
     * Value pair of an icon resource id and a title resource id, compared and hashed by both ids.
     */
    public static final class ShareModel {
        private int iconId;
        private int titleId;

        public ShareModel(int i, int i2) {
            this.iconId = i;
            this.titleId = i2;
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
                if (!(obj instanceof ShareModel)) {
                    return false;
                }
                ShareModel other = (ShareModel) obj;
                if (!(this.iconId == other.iconId)) {
                    return false;
                }
                if (!(this.titleId == other.titleId)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines both ids as iconId times 31 plus titleId, so 2 and 5 give 67. Equal models
            // always get equal hashes.
            return (this.iconId * 31) + this.titleId;
        }

        @Override
        public String toString() {
            return "SSShareModel(iconId=" + this.iconId + ", titleId=" + this.titleId + ")";
        }
    }

    private ShareMenuProvider() {
    }

    /**
     * Loops over the indices of fullIcons and reads both rows of fullMenu at each one. The title
     * array must be at least as long as the icon array, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public final List<ShareModel> getFullMenu() {
        ArrayList arrayList = new ArrayList();
        for (int index : RangesKt.until(0, fullIcons.length)) {
            arrayList.add(new ShareModel(fullMenu[0][index].intValue(), fullMenu[1][index].intValue()));
        }
        return arrayList;
    }

    /**
     * Works like getFullMenu, over the five-entry short arrays.
     */
    public final List<ShareModel> getShortMenu() {
        ArrayList arrayList = new ArrayList();
        for (int index : RangesKt.until(0, shortIcons.length)) {
            arrayList.add(new ShareModel(shortMenu[0][index].intValue(), shortMenu[1][index].intValue()));
        }
        return arrayList;
    }
}

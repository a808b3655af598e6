/*
 * Parcelable bundle of scanner-screen settings: the current category, the category list with
 * per-category custom data, buttons to hide, several on/off switches, a camera position and a top
 * tip. The no-arg and Parcel constructors both go through the mask constructor with mask 2047, so
 * every field starts as null or false. writeToParcel and the Parcel constructor share one fixed
 * order of eleven values, and each boolean travels as the int 1 or 0. Collections passed in or set
 * are stored by reference, so the caller and this object share them.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.graph.sdk.models.PageModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ScannerParam extends BaseParam {
    public static final Companion Companion = new Companion(null);
    /**
     * Android uses this to rebuild a ScannerParam from a Parcel; a null Parcel throws before any
     * read.
     */
    public static final Parcelable.Creator<ScannerParam> CREATOR = new Parcelable.Creator<ScannerParam>() {
        @Override
        public ScannerParam createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new ScannerParam(parcel);
        }

        @Override
        public ScannerParam[] newArray(int size) {
            return new ScannerParam[size];
        }
    };
    private List<CategoryBean> categoryModelList;
    /**
     * Custom data looked up by a String key.
     */
    private Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap;
    private boolean closeDefaultScanner;
    private boolean closeGuide;
    private boolean closeTipPop;
    private String cameraPosition;
    private String curCategory;
    /**
     * For each String key, the set of UIButton values listed under it.
     */
    private Map<String, Set<PageModel.UIButton>> hideBtn;
    private boolean hideBarcodeCategoryView;
    private boolean reScanAR;
    private String topTip;

    /**
     * Stores every argument as given without copying; nulls are accepted everywhere.
     */
    public ScannerParam(String curCategory, List<CategoryBean> categoryModelList,
                        Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap,
                        Map<String, Set<PageModel.UIButton>> hideBtn,
                        boolean hideBarcodeCategoryView, boolean closeDefaultScanner, boolean reScanAR,
                        String cameraPosition, boolean closeGuide, boolean closeTipPop, String topTip) {
        super(null, 1, null);
        this.curCategory = curCategory;
        this.categoryModelList = categoryModelList;
        this.categoryCustomMap = categoryCustomMap;
        this.hideBtn = hideBtn;
        this.hideBarcodeCategoryView = hideBarcodeCategoryView;
        this.closeDefaultScanner = closeDefaultScanner;
        this.reScanAR = reScanAR;
        this.cameraPosition = cameraPosition;
        this.closeGuide = closeGuide;
        this.closeTipPop = closeTipPop;
        this.topTip = topTip;
    }

    /**
     * Mask bits follow the parameter order: 1 curCategory, 2 categoryModelList, 4
     * categoryCustomMap, 8 hideBtn, 16 hideBarcodeCategoryView, 32 closeDefaultScanner, 64
     * reScanAR, 128 cameraPosition, 256 closeGuide, 512 closeTipPop, 1024 topTip. A set bit puts
     * null or false in place of that argument. For example, mask 24 (8 + 16) drops hideBtn and
     * forces hideBarcodeCategoryView to false, keeping everything else.
     */
    public ScannerParam(String curCategory, List categoryModelList, Map categoryCustomMap, Map hideBtn,
                        boolean hideBarcodeCategoryView, boolean closeDefaultScanner, boolean reScanAR,
                        String cameraPosition, boolean closeGuide, boolean closeTipPop, String topTip,
                        int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : curCategory,
                (mask & 2) != 0 ? null : categoryModelList,
                (mask & 4) != 0 ? null : categoryCustomMap,
                (mask & 8) != 0 ? null : hideBtn,
                (mask & 16) != 0 ? false : hideBarcodeCategoryView,
                (mask & 32) != 0 ? false : closeDefaultScanner,
                (mask & 64) != 0 ? false : reScanAR,
                (mask & 128) != 0 ? null : cameraPosition,
                (mask & 256) != 0 ? false : closeGuide,
                (mask & 512) != 0 ? false : closeTipPop,
                (mask & 1024) != 0 ? null : topTip);
    }

    public ScannerParam() {
        // 2047 is all eleven bits set (2^11 − 1), so every argument is discarded and the param
        // starts empty.
        this(null, null, null, null, false, false, false, null, false, false, null, 2047, null);
    }

    public final String getCurCategory() {
        return this.curCategory;
    }

    public final void setCurCategory(String curCategory) {
        this.curCategory = curCategory;
    }

    public final List<CategoryBean> getCategoryModelList() {
        return this.categoryModelList;
    }

    public final void setCategoryModelList(List<CategoryBean> categoryModelList) {
        this.categoryModelList = categoryModelList;
    }

    public final Map<String, TypeCustomModel.TypeCustomData> getCategoryCustomMap() {
        return this.categoryCustomMap;
    }

    public final void setCategoryCustomMap(Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap) {
        this.categoryCustomMap = categoryCustomMap;
    }

    public final Map<String, Set<PageModel.UIButton>> getHideBtn() {
        return this.hideBtn;
    }

    public final void setHideBtn(Map<String, Set<PageModel.UIButton>> hideBtn) {
        this.hideBtn = hideBtn;
    }

    public final boolean getHideBarcodeCategoryView() {
        return this.hideBarcodeCategoryView;
    }

    public final void setHideBarcodeCategoryView(boolean hideBarcodeCategoryView) {
        this.hideBarcodeCategoryView = hideBarcodeCategoryView;
    }

    public final boolean getCloseDefaultScanner() {
        return this.closeDefaultScanner;
    }

    public final void setCloseDefaultScanner(boolean closeDefaultScanner) {
        this.closeDefaultScanner = closeDefaultScanner;
    }

    public final boolean getReScanAR() {
        return this.reScanAR;
    }

    public final void setReScanAR(boolean reScanAR) {
        this.reScanAR = reScanAR;
    }

    public final String getCameraPosition() {
        return this.cameraPosition;
    }

    public final void setCameraPosition(String cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public final boolean getCloseGuide() {
        return this.closeGuide;
    }

    public final void setCloseGuide(boolean closeGuide) {
        this.closeGuide = closeGuide;
    }

    public final boolean getCloseTipPop() {
        return this.closeTipPop;
    }

    public final void setCloseTipPop(boolean closeTipPop) {
        this.closeTipPop = closeTipPop;
    }

    public final String getTopTip() {
        return this.topTip;
    }

    public final void setTopTip(String topTip) {
        this.topTip = topTip;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Parcelable.Creator<ScannerParam> getCREATOR() {
            return ScannerParam.CREATOR;
        }

        private Companion() {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every write is skipped on a null Parcel. The order below is the layout the Parcel
     * constructor reads back, so adding or moving a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeString(this.curCategory);
        }
        if (parcel != null) {
            // writeList passes each element through Parcel.writeValue, so every element must be a
            // type Parcel can write.
            parcel.writeList(this.categoryModelList);
        }
        if (parcel != null) {
            // Keys and values also go through writeValue; the same applies to the nested sets in
            // hideBtn below.
            parcel.writeMap(this.categoryCustomMap);
        }
        if (parcel != null) {
            parcel.writeMap(this.hideBtn);
        }
        if (parcel != null) {
            // Booleans are sent as 1 for true and 0 for false.
            parcel.writeInt(this.hideBarcodeCategoryView ? 1 : 0);
        }
        if (parcel != null) {
            parcel.writeInt(this.closeDefaultScanner ? 1 : 0);
        }
        if (parcel != null) {
            parcel.writeInt(this.reScanAR ? 1 : 0);
        }
        if (parcel != null) {
            parcel.writeString(this.cameraPosition);
        }
        if (parcel != null) {
            parcel.writeInt(this.closeGuide ? 1 : 0);
        }
        if (parcel != null) {
            parcel.writeInt(this.closeTipPop ? 1 : 0);
        }
        if (parcel != null) {
            parcel.writeString(this.topTip);
        }
    }

    public ScannerParam(Parcel parcel) {
        // Resets every field through mask 2047, then reads values in exactly the order
        // writeToParcel wrote them.
        this(null, null, null, null, false, false, false, null, false, false, null, 2047, null);
        Intrinsics.checkNotNullParameter(parcel, "in");
        this.curCategory = parcel.readString();
        // The CategoryBean class loader lets Parcel resolve the list elements; the list comes back
        // as an ArrayList.
        this.categoryModelList = parcel.readArrayList(CategoryBean.class.getClassLoader());
        // readHashMap always returns a HashMap, whatever Map type was written.
        this.categoryCustomMap = parcel.readHashMap(TypeCustomModel.TypeCustomData.class.getClassLoader());
        // The UIButton class loader is used to resolve classes inside the nested sets.
        this.hideBtn = parcel.readHashMap(PageModel.UIButton.class.getClassLoader());
        // Any non-zero int reads as true, so 1 becomes true and 0 becomes false.
        this.hideBarcodeCategoryView = parcel.readInt() != 0;
        this.closeDefaultScanner = parcel.readInt() != 0;
        this.reScanAR = parcel.readInt() != 0;
        this.cameraPosition = parcel.readString();
        this.closeGuide = parcel.readInt() != 0;
        this.closeTipPop = parcel.readInt() != 0;
        this.topTip = parcel.readString();
    }
}

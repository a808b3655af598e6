/*
 * Singleton that reports the toolbar input state from a stored user setting, with a default taken
 * from the install state.
 */
package com.baidu.searchcraft.widgets.toolbar;

import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.model.ModelDataDao;
import com.jhgd.zuoye3.ssk.R;

public final class ToolbarStateStore {

    /**
     * Read once when the class initializes, so AppContext must be ready first.
     */
    private static final String STATE_KEY = AppContext.INSTANCE.getString(R.string.kUserSettingToolbarState);
    public static final ToolbarStateStore INSTANCE = new ToolbarStateStore();

    private ToolbarStateStore() {
    }

    // Uses the stored setting if present, otherwise a default based on the install state.
    public final int getState() {
        String setting = ModelDataDao.INSTANCE.getUserSetting(STATE_KEY);
        if (null != setting) {
            // A non-numeric stored value makes parseInt throw.
            return Integer.parseInt(setting);
        }
        // Install state 0 gives voice; any other install state gives normal.
        return SearchCraftApplication.Companion.getInstallState() == 0 ? SSToolbarView.Companion.getInputStateVoiceValue() : SSToolbarView.Companion.getInputStateNormalValue();
    }
}

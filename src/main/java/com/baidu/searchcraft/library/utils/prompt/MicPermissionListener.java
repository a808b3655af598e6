/*
 * Receives the permission dialog's button callbacks, with micDialogDismiss following each click's
 * specific callback.
 */
package com.baidu.searchcraft.library.utils.prompt;

public interface MicPermissionListener {

    void pressBtnCancle();

    void pressBtnMicSetting();

    void pressBtnIKnown();

    void jumpToMicAuthorityGuideUrl();

    //内部使用，统一处理按钮点击后的操作，包含知道了，设置，取消
    void micDialogDismiss();

}

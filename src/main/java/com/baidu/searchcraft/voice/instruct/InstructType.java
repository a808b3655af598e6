package com.baidu.searchcraft.voice.instruct;

/**
 * Voice instruction kinds, grouped as page jumps, controls, navigation, web operations, video
 * operations and instructions that cannot be carried out. Nothing in this enum fixes numeric
 * values, so any code relying on ordinal() shifts when a constant is inserted or reordered.
 */
public enum  InstructType {

    // 跳页指令
    SSVoiceInstructPageTypeSetting,  // 设置
    SSVoiceInstructPageTypeHistory,  // 历史记录
    SSVoiceInstructPageTypeFeedback,  // 反馈
    SSVoiceInstructPageTypeCollect,  // 收藏夹
    SSVoiceInstructPageTypeNewPage,  // 新建页面
    SSVoiceInstructPageTypeShare,  // 分享
    SSVoiceInstructPageTypeImageSearch,  // 图片搜索
    SSVoiceInstructPageTypeScanCode,  // 扫一扫
    /**
     * No comment names the target page; like its neighbours it is a page jump instruction.
     */
    SSVoiceInstructPageTypeExercise,
    SSVoiceInstructPageTypeTranslate,  // 翻译
    SSVoiceInstructPageTypeIdentifyImage,

    // 操作指令
    SSVoiceInstructControlTypeSecret,  // 隐身搜索
    SSVoiceInstructControlTypeHistory,  // 历史搜索
    SSVoiceInstructControlTypeAutoBroadcast,  // 自动收听
    SSVoiceInstructControlTypeWakeup,  // 唤醒
    SSVoiceInstructControlTypeReadMode,  // 阅读模式

    // 导航指令
    SSVoiceInstructNavigationTypeHome,  // 跳转至首页
    SSVoiceInstructNavigationTypePrev,  // 跳转至前一页

    // Web操作指令
    SSVoiceInstructWebOperationTypeMoveToTop,  // 返回顶部
    SSVoiceInstructWebOperationTypeMoveUp,  // 方向键上移
    SSVoiceInstructWebOperationTypeMoveDown,  // 方向键下移
    /**
     * Navigation to next and previous within the web page, distinct from the browser-level
     * previous page above.
     */
    SSVoiceInstructWebOperationTypeNaviToNext,
    SSVoiceInstructWebOperationTypeNaviToPrev,
    SSVoiceInstructWebOperationTypeRefresh,  // 刷新当前页面
    SSVoiceInstructWebOperationTypeCleanUpCache,  // 清理缓存
    SSVoiceInstructWebOperationTypeCleanUpHistory,  // 清理浏览历史

    // Video视频指令
    SSVoiceInstructVideoOperationTypePlay,  // 播放视频
    SSVoiceInstructVideoOperationTypePause,  // 暂停视频
    SSVoiceInstructVideoOperationTypeRePlay,  // 重新播放
    SSVoiceInstructVideoOperationTypeVolumeUp,  // 增大音量
    SSVoiceInstructVideoOperationTypeVolumeDown, //减小音量
    SSVoiceInstructVideoOperationTypeVolumeSilence,  // 静音
    SSVoiceInstructVideoOperationTypeEnterFullScreen, // 进入全屏
    SSVoiceInstructVideoOperationTypeExitFullScreen,  // 退出全屏
    SSVoiceInstructVideoOperationTypeForward,  // 快进
    SSVoiceInstructVideoOperationTypeBackward,  // 快退
    SSVoiceInstructVideoOperationTypeSkip,  // 跳过

    // 无法执行的语音指令
    SSVoiceInstructNoSenseTypeServer,  // 属于语音指令，但服务器未下发
    SSVoiceInstructNoSenseTypeClientUnDefineKey,  // 属于语音指令的无意义类型，无法处理
    SSVoiceInstructNoSenseTypeClientLackOfData, // 属于语音指令，但客户端缺失数据，无法执行
}

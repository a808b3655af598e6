package com.baidu.browser.sailor;

import com.baidu.browser.core.INoProGuard;
import com.baidu.webkit.sdk.IABTestInterface;

/**
 * A/B 测试的接口类
 */
public interface ISailorAbTestInterface extends INoProGuard, IABTestInterface {

}

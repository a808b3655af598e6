/*
 * Host operations the AR views call: start or stop detection, switch screen states, finish and
 * open fragments.
 */
package com.baidu.graph.sdk.ui.view.ar;

import com.baidu.graph.sdk.ui.FragmentType;

public interface ARScannerCallBack {

    void stopDetect();

    void startDetect();

    void showDetectUI();

    void showDetectFailUI();

    void arFinish(String fragmentParams);

    void showInitUI();

    void showHalfUI();


    // 状态置为初始化状态
    void resetUI();

    void startFragment(FragmentType fragmentType, String params);
}

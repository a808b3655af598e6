/*
 * Runs on the looper it is given and drives the pager controller through numbered messages. These
 * show the pager with the snapshot list and selected item, step one page toward pending steps,
 * poll until first paint before resetting, capture web view bitmaps into snapshot slots, and
 * forward animation start and finish events to the web view client extension. Every message is
 * ignored unless the controller's snapshot list, pager and web view are all set. Several branches
 * act only in one pager state: the showing branch expects 0 and sets 1 once the pager is visible.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailorWebViewClientExt;
import com.baidu.browser.sailor.webkit.BdWebView;

class PagerMessageHandler extends Handler {

    /**
     * Shared with the controller: the handler reads and writes its fields directly and calls back
     * into it for every action.
     */
    final WebViewPagerController controller;

    PagerMessageHandler(WebViewPagerController aController, Looper aMainLooper) {
        super(aMainLooper);
        controller = aController;
    }

    @Override
    public void handleMessage(Message aMsg) {

        // Stays -1 when pendingSteps is zero, and the range check below then rejects it.
        int tmpStepIndex = -1;
        if (this.controller.snapshotItems != null && this.controller.pager != null && this.controller.webView != null) {
            switch (aMsg.what) {
                case 257: {
                    // check invisible, show Controller
                    if (this.controller.getPagerState() == 0) {
                        // A multi-touch gesture seen before showing aborts the step: the
                        // controller is reset and the pager never becomes visible.
                        if (this.controller.multiTouch) {
                            this.controller.resetController();
                            return;
                        }

                        if (this.controller.pager != null) {
                            // The adapter is set and refreshed before the current item is chosen,
                            // so the selected index refers to the fresh list.
                            this.controller.pager.setAdapter(this.controller.getSnapshotList());
                            this.controller.pager.getAdapter().notifyDataSetChanged();
                        }

                        // With no selected page (-1), the pager stays hidden and
                        // goBackOrForward(false) is called instead.
                        if (this.controller.selectedPage == -1) {
                            this.controller.goBackOrForward(false);
                            return;
                        }

                        // select proper position
                        if (this.controller.pager != null) {
                            this.controller.pager.setCurrentItem(controller.selectedPage);
                        }
                        BdLog.d(WebViewPagerFeature.tag, " mActiveItemIndex = " + this.controller.selectedPage);

                        // show pager
                        this.controller.setPagerVisibility(View.VISIBLE);
                        // State 1 marks the pager as shown; the first-paint poll and the reset
                        // branch act only in this state.
                        this.controller.setPagerState(1);

                        // If Step != 0, do page scroll
                        if (this.controller.pendingSteps != 0) {
                            BdLog.d(WebViewPagerFeature.tag, " visible  Step1 = " + this.controller.pendingSteps);
                            // The one-page step is queued 80 ms later instead of run now, so it
                            // runs after the current item and visibility have been applied.
                            this.controller.handler.sendMessageDelayed(this.controller.handler
                                    .obtainMessage(258),
                                    80L);
                        }
                    }
                    break;
                }
                case 258: {
                    // move one page toward the pending step direction
                    if (this.controller.pendingSteps < 0) {
                        // For example, selectedPage 3 with pendingSteps -2 targets 2, and with +1
                        // targets 4. Only one page moves per message, whatever the size of the
                        // step.
                        tmpStepIndex = this.controller.selectedPage - 1;
                    } else if (this.controller.pendingSteps > 0) {
                        tmpStepIndex = this.controller.selectedPage + 1;
                    }

                    int tmpCount = this.controller.snapshotItems.getPageCount();
                    BdLog.d(WebViewPagerFeature.tag, " count = " + tmpCount + " targetIndex = " + tmpStepIndex);

                    // A target outside 0..count-1, including the -1 default, is ignored, so
                    // stepping past either end does nothing.
                    if (tmpStepIndex >= 0 && tmpStepIndex < tmpCount) {
                        if (this.controller.pager != null) {
                            this.controller.pager.setCurrentItem(tmpStepIndex, true);
                        }
                    }
                    break;
                }
                case 259: {
                    // wait until first paint, then reset
                    if (1 == this.controller.getPagerState()) {
                        // Either flag ends the wait. Otherwise the same message is sent again at
                        // once, so the check repeats on each pass of the looper until a flag is
                        // set or the state leaves 1.
                        if (this.controller.firstPaintDone || this.controller.usePeerWebView) {
                            BdLog.d(WebViewPagerFeature.tag, " after first paint");
                            this.controller.resetController();
                            return;
                        }
                        this.controller.handler.sendMessage(this.controller.handler
                                .obtainMessage(259));
                    }
                    break;
                }
                case 260: {
                    // Captures the web view held in obj and stores it as the snapshot at index
                    // arg1.
                    updateBitmapAdapter(aMsg);
                    break;
                }
                case 261: {
                    this.controller.goBackOrForward(false);
                    break;
                }
                case 262: {
                    // check invisible, close Controller
                    if (this.controller.getPagerState() == 0) {
                        // The timeout acts through goBackOrForward(false) only while the pager is
                        // still not shown; once the state is 1, the message does nothing.
                        BdLog.d(WebViewPagerFeature.tag, " capture timeout");
                        this.controller.goBackOrForward(false);
                    }
                    break;
                }
                case 263: {
                    // check visible, reset Control&Webview
                    if (1 == this.controller.getPagerState()) {
                        this.controller.resetController();
                        return;
                    }

                    break;
                }
                case 272: {
                    BdLog.d(WebViewPagerFeature.tag, " visible  Step = " + this.controller.touchSteps);
                    // Unlike the other call sites, this one passes true; touchSteps is logged
                    // first for tracing.
                    this.controller.goBackOrForward(true);
                    break;
                }
                case 265: {
                    if (this.controller.webView != null) {
                        BdSailorWebViewClientExt tmpExt = this.controller.webView.getWebViewExt()
                                .getWebViewClientExt();
                        if (tmpExt == null) {
                            break;
                        }
                        BdWebView tmpShownWebView = this.controller.webView.getCurrentWebView();
                        // The finish callback fires only when the current web view exists, is not
                        // destroyed and has scrollY of zero or more; arg1 is passed through
                        // unchanged.
                        if (tmpShownWebView != null && !tmpShownWebView.isDestroyed()
                                && tmpShownWebView.getWebView().getScrollY() >= 0) {
                            tmpExt.onGoBackOrForwardAnimationFinish(this.controller.webView, aMsg.arg1);
                        }
                    }
                    break;
                }
                case 264: {
                    if (this.controller.webView != null) {
                        BdSailorWebViewClientExt tmpExt = this.controller.webView.getWebViewExt()
                                .getWebViewClientExt();
                        if (tmpExt == null) {
                            break;
                        }
                        BdWebView tmpShownWebView = this.controller.webView.getCurrentWebView();
                        // Same checks as the finish branch, but this reports the start of the
                        // animation.
                        if (tmpShownWebView != null && !tmpShownWebView.isDestroyed()
                                && tmpShownWebView.getWebView().getScrollY() >= 0) {
                            tmpExt.onGoBackOrForwardAnimationStart(this.controller.webView, aMsg.arg1);
                        }
                    }
                    break;
                }
                case 273: {
                    updateDoubleSnapshot(aMsg);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void updateBitmapAdapter(Message aMsg) {
        // obj must hold the web view to capture; arg1 is the page index, and the offset is always
        // 0.
        BdWebView webView = (BdWebView) aMsg.obj;

        // capture bitmap, and then call updateSnapshot
        Bitmap tmpNewBitmap = this.controller.captureWebView(webView);
        this.controller.updateSnapshot(tmpNewBitmap, aMsg.arg1, 0);
    }

    private void updateDoubleSnapshot(Message aMsg) {
        BdWebView webView = (BdWebView) aMsg.obj;
        // One capture fills two slots, arg1 and arg2, so both pages hold the same bitmap object.
        Bitmap tmpNewBitmap = this.controller.captureWebView(webView);
        // update snapshot at both positions with the same bitmap
        this.controller.updateSnapshot(tmpNewBitmap, aMsg.arg1, 0);
        this.controller.updateSnapshot(tmpNewBitmap, aMsg.arg2, 0);
    }

}

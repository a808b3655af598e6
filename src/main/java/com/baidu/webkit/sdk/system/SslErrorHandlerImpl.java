/*
 * Exposes a platform SslErrorHandler through the SDK SslErrorHandler type, passing cancel and
 * proceed straight through.
 */
package com.baidu.webkit.sdk.system;

import com.baidu.webkit.sdk.SslErrorHandler;

final class SslErrorHandlerImpl extends SslErrorHandler {

  private final android.webkit.SslErrorHandler mHandler;

  private SslErrorHandlerImpl(android.webkit.SslErrorHandler handler) {
    mHandler = handler;
  }

  /**
   * Null in gives null out, so no wrapper ever holds a null handler.
   */
  static SslErrorHandler from(android.webkit.SslErrorHandler handler) {
    if (handler == null) return null;
    return new SslErrorHandlerImpl(handler);
  }

  @Override
  public void cancel() {
    mHandler.cancel();
  }

  @Override
  public void proceed() {
    mHandler.proceed();
  }
}

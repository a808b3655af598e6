/*
 * Holds two adapters that work in opposite directions. Impl presents a platform ValueCallback as
 * the SDK interface, and Wrapper presents an SDK callback as the platform one; each passes
 * onReceiveValue through unchanged.
 */
package com.baidu.webkit.sdk.system;

import android.webkit.ValueCallback;

final class ValueCallbacks {
  static final class Impl<T> implements com.baidu.webkit.sdk.ValueCallback<T> {
    private ValueCallback<T> impl;

    Impl(ValueCallback<T> impl) {
      this.impl = impl;
    }

    @Override
    public void onReceiveValue(T arg) {
      impl.onReceiveValue(arg);
    }
  }

  static final class Wrapper<T> implements ValueCallback<T> {
    private com.baidu.webkit.sdk.ValueCallback<T> impl;

    Wrapper(com.baidu.webkit.sdk.ValueCallback<T> impl) {
      this.impl = impl;
    }

    @Override
    public void onReceiveValue(T arg) {
      impl.onReceiveValue(arg);
    }
  }
}

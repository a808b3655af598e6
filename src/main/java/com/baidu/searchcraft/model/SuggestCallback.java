/*
 * Adapts the network client's three-argument callback to the caller's four-argument suggestion
 * callback. It forwards the error, response map and headers unchanged and adds, as a Long, the
 * milliseconds elapsed since startTime.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SuggestCallback extends Lambda implements Function3 {
  final Function4 callback;
  final long startTime;

  @Override
  public Object invoke(Object error, Object response, Object headers) {
    dispatch((IOException) error, (HashMap) response, (Map) headers);
    return Unit.INSTANCE;
  }

  public final void dispatch(IOException iOException, HashMap<String, Object> hashMap, Map<String, ? extends List<String>> map) {
    // Example: with startTime 1000 and a response dispatched at 1250, the callback receives 250.
    // The time is measured when the response is dispatched, not when it arrived.
    this.callback.invoke(iOException, hashMap, map, Long.valueOf(System.currentTimeMillis() - this.startTime));
  }

  SuggestCallback(Function4 callback, long startTime) {
    super(3);
    this.callback = callback;
    this.startTime = startTime;
  }
}

/*
 * Completion adapter for the search-config request. It casts the three values the network client
 * delivers (error, parsed response, headers) and forwards them unchanged to the caller's
 * Function3, returning Unit.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SearchConfigCallback extends Lambda implements Function3 {
  final Function3 callback;

  @Override
  public Object invoke(Object error, Object response, Object headers) {
    // Nulls survive the casts; values of any other type throw ClassCastException.
    dispatch((IOException) error, (HashMap) response, (Map) headers);
    return Unit.INSTANCE;
  }

  public final void dispatch(IOException iOException, HashMap<String, Object> hashMap, Map<String, ? extends List<String>> map) {
    this.callback.invoke(iOException, hashMap, map);
  }

  SearchConfigCallback(Function3 callback) {
    super(3);
    this.callback = callback;
  }
}

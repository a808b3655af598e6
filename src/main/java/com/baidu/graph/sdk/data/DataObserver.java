/*
 * A callback that receives pushed data as an untyped Object.
 */
package com.baidu.graph.sdk.data;

public interface DataObserver {
    void updata(Object data);
}

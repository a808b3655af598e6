/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.baidu.graph.sdk.autoscanner;

public class Test {
    public Test() {
    }
}

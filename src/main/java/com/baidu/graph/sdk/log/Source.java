/*
 * An enum with three plain values, main, multi and second, and no fields.
 */
package com.baidu.graph.sdk.log;

public enum Source {
    main,
    multi,
    second
}

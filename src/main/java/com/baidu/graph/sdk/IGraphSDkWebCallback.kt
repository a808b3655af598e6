/*
 * A marker interface with no members; implementing it adds no methods.
 */
package com.baidu.graph.sdk

interface IGraphSDkWebCallback

/*
 * Empty final class with no fields or methods, so it carries no configuration.
 */
package com.baidu.graph.sdk.models;

public final class BarcodeConfig {
}

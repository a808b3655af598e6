/*
 * Supplies IBarcodeReader instances, returning a new BarcodeReader on every call.
 */
package com.baidu.graph.sdk.barcode.decode.parser;

/**
 * 创建{@link IBarcodeReader}的工厂类。
 */
public class BarcodeReaderFactory {

    /**
     * 创建{@link IBarcodeReader}
     */
    public static IBarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }


}

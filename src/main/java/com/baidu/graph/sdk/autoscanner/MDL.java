/*
 * Declares static native entry points to validate, load from a model path and a params path,
 * clear, and predict on a float buffer. Each can throw MDLException.
 */
package com.baidu.graph.sdk.autoscanner;

public class MDL {
    public static native boolean validate() throws MDLException;
    public static native boolean load(String modelPath, String paramsPath) throws MDLException;
    public static native void clear() throws MDLException;
    public static native float[] predictImage(float[] buf) throws MDLException;
}

/*
 * Package-private checked exception thrown by the MDL native methods, with the four standard
 * Exception constructors.
 */
package com.baidu.graph.sdk.autoscanner;

class MDLException extends Exception {
    public MDLException() {
        super();
    }

    public MDLException(String message) {
        super(message);
    }

    public MDLException(String message, Throwable cause) {
        super(message, cause);
    }

    public MDLException(Throwable cause) {
        super(cause);
    }
}

package com.baidu.graph.sdk.halfscreen;

/** Told when the half-screen error card's button is pressed, with the error type. */
public interface IHalfScreenErrorCallback {
    /**
     * One method for every error type; branch on type to tell the cards apart.
     */
    void onClick(int type);
}

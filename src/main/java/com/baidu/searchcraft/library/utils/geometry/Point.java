/*
 * A mutable pair of pixel coordinates; the no-argument constructor leaves both at 0.
 */
package com.baidu.searchcraft.library.utils.geometry;

/**
 * A position in pixels.
 */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

package com.baidu.searchcraft.library.utils.geometry;

/**
 * A width and height in pixels.
 */
public class Size {
    public float width;
    public float height;

    /**
     * Leaves width and height at zero. The fields are public and mutable.
     */
    public Size() {
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}

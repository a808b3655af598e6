package com.baidu.graph.sdk.ui.view.crop.edge;

/** The four edges of the crop window; each holds its current coordinate in view pixels. */
public enum Edge {
    /**
     * Each coordinate lives on the enum constant itself. Every view that uses Edge therefore
     * shares one set of values.
     */
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * Neither result is clamped, so it goes negative if the edges cross.
     */
    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}

package com.baidu.graph.sdk.machinelearning.math;

/** A point with a third value (a corner's x, y and its strength or depth). */
public class Vec3 {
    /**
     * Public mutable fields: a Vec3 shared between holders changes for all of them.
     */
    public float x;
    public float y;
    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

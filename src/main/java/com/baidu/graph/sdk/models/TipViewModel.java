/*
 * Holds the seven string settings of a tip view: image paths for the tip, button and skip images,
 * plus show type, button type, button action and camera position. Its constructors follow the
 * pattern of a Kotlin class with default arguments. The no-argument constructor routes through the
 * mask constructor, which nulls the chosen parameters before the seven-argument constructor
 * assigns every field.
 */
package com.baidu.graph.sdk.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TipViewModel {
    private String tipImagePath;
    private String buttonImagePath;
    private String skipImagePath;
    private String showType;
    private String buttonType;
    private String buttonAction;
    private String cameraPosition;

    /**
     * Assigns every field exactly as given, with no null check; the setters below can replace any
     * value later.
     */
    public TipViewModel(String tipImagePath, String buttonImagePath, String skipImagePath, String showType, String buttonType, String buttonAction, String cameraPosition) {
        this.tipImagePath = tipImagePath;
        this.buttonImagePath = buttonImagePath;
        this.skipImagePath = skipImagePath;
        this.showType = showType;
        this.buttonType = buttonType;
        this.buttonAction = buttonAction;
        this.cameraPosition = cameraPosition;
    }

    public final String getTipImagePath() {
        return this.tipImagePath;
    }

    public final void setTipImagePath(String tipImagePath) {
        this.tipImagePath = tipImagePath;
    }

    public final String getButtonImagePath() {
        return this.buttonImagePath;
    }

    public final void setButtonImagePath(String buttonImagePath) {
        this.buttonImagePath = buttonImagePath;
    }

    public final String getSkipImagePath() {
        return this.skipImagePath;
    }

    public final void setSkipImagePath(String skipImagePath) {
        this.skipImagePath = skipImagePath;
    }

    public final String getShowType() {
        return this.showType;
    }

    public final void setShowType(String showType) {
        this.showType = showType;
    }

    public final String getButtonType() {
        return this.buttonType;
    }

    public final void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public final String getButtonAction() {
        return this.buttonAction;
    }

    public final void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

    public final String getCameraPosition() {
        return this.cameraPosition;
    }

    public final void setCameraPosition(String cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public TipViewModel() {
        // 127 is 1+2+4+8+16+32+64, so all seven mask bits are set and every field starts as null;
        // the null marker is never read.
        this(null, null, null, null, null, null, null, 127, null);
    }

    // Each set bit in defaultMask replaces the matching argument with null
    public TipViewModel(String tipImagePath, String buttonImagePath, String skipImagePath, String showType, String buttonType, String buttonAction, String cameraPosition, int defaultMask, DefaultConstructorMarker marker) {
        // Bit values run from 1 for tipImagePath up to 64 for cameraPosition, in parameter order;
        // mask 5 (1 | 4) nulls tipImagePath and skipImagePath and keeps the other five arguments.
        this((defaultMask & 1) != 0 ? null : tipImagePath,
                (defaultMask & 2) != 0 ? null : buttonImagePath,
                (defaultMask & 4) != 0 ? null : skipImagePath,
                (defaultMask & 8) != 0 ? null : showType,
                (defaultMask & 16) != 0 ? null : buttonType,
                (defaultMask & 32) != 0 ? null : buttonAction,
                (defaultMask & 64) != 0 ? null : cameraPosition);
    }
}

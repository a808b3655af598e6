/*
 * Immutable value object that carries one boolean flag and is compared and hashed by that flag
 * alone. The no-argument constructor goes through the mask constructor, so a bare instance carries
 * true.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VoiceGuideHideEvent {

  private final boolean hide;

  public VoiceGuideHideEvent(boolean hide) {
    this.hide = hide;
  }

  public VoiceGuideHideEvent() {
    // Mask 1 sets bit 0, so this instance holds true and ignores the false literal passed
    // alongside it.
    this(false, 1, null);
  }

  // Default-argument constructor: bit 0 of the mask selects the default value true.
  public VoiceGuideHideEvent(boolean hide, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? true : hide);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof VoiceGuideHideEvent) {
        VoiceGuideHideEvent event = (VoiceGuideHideEvent) other;
        if (this.hide == event.hide) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    int hideValue = this.hide ? 1 : 0;
    int result = hideValue;
    // The hash is 1 for true and 0 for false, so events that are equal under equals also hash
    // alike.
    if (hideValue != 0) {
      result = 1;
    }

    return result;
  }

  @Override
  public String toString() {
    return "VoiceGuideHideEvent(hide=" + this.hide + ")";
  }
}

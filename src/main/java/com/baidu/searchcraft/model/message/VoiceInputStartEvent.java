/*
 * Immutable value object holding one non-null word, with equality and hash taken from that word.
 * It has no getter, so outside code sees the word only through toString.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceInputStartEvent {
   private final String word;

   public VoiceInputStartEvent(String word) {
      super();
      Intrinsics.checkParameterIsNotNull(word, "word");
      this.word = word;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof VoiceInputStartEvent) {
            VoiceInputStartEvent event = (VoiceInputStartEvent) other;
            if (Intrinsics.areEqual((Object) this.word, (Object) event.word)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      String word = this.word;
      // The hash is the word's own String hash, which keeps it consistent with equals.
      return word != null ? word.hashCode() : 0;
   }

   @Override
   public String toString() {
      return "VoiceInputStartEvent(word=" + this.word + ")";
   }
}

/*
 * Immutable value object for a word and its JSON voice source data, shaped like the end-of-input
 * event. Both fields are required to be non-null at construction. Together they define equality,
 * hashing and the printed form.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class VoiceInputtingEvent {
   private final String word;
   private final JSONObject voiceSourceData;

   public final String getWord() {
      return this.word;
   }

   public final JSONObject getVoiceSourceData() {
      return this.voiceSourceData;
   }

   public VoiceInputtingEvent(String word, JSONObject voiceSourceData) {
      super();
      // These checks run before assignment, so a null argument throws before any field is set.
      Intrinsics.checkParameterIsNotNull(word, "word");
      Intrinsics.checkParameterIsNotNull(voiceSourceData, "voiceSourceData");
      this.word = word;
      this.voiceSourceData = voiceSourceData;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof VoiceInputtingEvent) {
            VoiceInputtingEvent event = (VoiceInputtingEvent) other;
            // Both fields must match; if the JSON object differs, the events are unequal even when
            // the words are the same.
            if (Intrinsics.areEqual((Object) this.word, (Object) event.word)
                    && Intrinsics.areEqual(this.voiceSourceData, event.voiceSourceData)) {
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
      // The hash combines the two fields as wordHash*31 + jsonHash, e.g. word hash 3 and JSON hash
      // 4 give 3*31+4 = 97.
      int result = (word != null ? word.hashCode() : 0) * 31;
      JSONObject voiceSourceData = this.voiceSourceData;
      return result + (voiceSourceData != null ? voiceSourceData.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "VoiceInputtingEvent(word=" + this.word + ", voiceSourceData=" + this.voiceSourceData + ")";
   }
}

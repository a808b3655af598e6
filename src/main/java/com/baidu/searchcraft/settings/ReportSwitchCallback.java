/*
 * Singleton one-argument callback that receives a switch's boolean state. It stores that state as
 * the user's text-to-speech preference, then logs one of two statistics event codes depending on
 * the state.
 */
package com.baidu.searchcraft.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.common.TtsSwitch;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;

final class ReportSwitchCallback extends Lambda implements Function1 {
   public static final ReportSwitchCallback INSTANCE;

   @Override
   public Object invoke(Object value) {
      // The argument is cast to Boolean and unboxed, so a null or non-Boolean value throws instead
      // of being applied.
      this.applyReportSwitch(((Boolean)value).booleanValue());
      return Unit.INSTANCE;
   }

   public final void applyReportSwitch(boolean checked) {
      TtsSwitch.INSTANCE.setTtsUserEnabled(checked);
      // The preference is stored before the event is logged, and exactly one of the two codes is
      // sent per toggle.
      StatisticsHelper.INSTANCE.onEvent(checked ? "060109" : "060110");
   }

   ReportSwitchCallback() {
      super(1);
   }

   static {
      INSTANCE = new ReportSwitchCallback();
   }
}

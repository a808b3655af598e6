/*
 * Predicate matching settings items whose getType equals the type given at construction; a null
 * item throws NullPointerException.
 */
package com.baidu.browser.sailor.feature.readmode;

import com.baidu.browser.sailor.platform.ReadModeSettingItem;
import com.baidu.browser.sailor.util.Predicate;

class ReadModeTypePredicate implements Predicate<ReadModeSettingItem>{

   final BdReadModeFeature feature;
   
   final int type;
   
   ReadModeTypePredicate(final BdReadModeFeature f, final int type) {
       feature = f;
       this.type = type;
   }
   
   @Override
   public boolean test(ReadModeSettingItem readModeSettingItem) {
       return readModeSettingItem.getType() == type;
   }
}

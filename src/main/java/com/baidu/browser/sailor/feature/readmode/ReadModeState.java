/*
 * Mutable holder for a read-mode type number and an enabled flag, starting at 0 and false, with no
 * checks on either value.
 */
package com.baidu.browser.sailor.feature.readmode;

public class ReadModeState {
    
    private int type = 0;
    
    private boolean enabled = false;
    
    public void setType(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getType() {
        return type;
    }
    
    public ReadModeState() {
        
    }
}

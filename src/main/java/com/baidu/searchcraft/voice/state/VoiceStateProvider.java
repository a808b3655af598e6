package com.baidu.searchcraft.voice.state;

/**
 * Tells the voice module which page state a wake-up meets: a search page takes the voice panel at
 * once (strong), an open menu first closes (delayed), any other page gets the shell activity
 * (weak), and a disabled page takes no wake-up.
 */
public interface VoiceStateProvider {
    /**
     * Shared state values, reachable both as states and as Companion.
     */
    States states = new States();
    States Companion = states;

    int getWakeupState();

    String getPageSourceKey();

    /**
     * By default the page state is the wake-up state, and the voice source is the page source key.
     */
    default int getPageState() {
        return getWakeupState();
    }

    default String getVoiceFrom() {
        return getPageSourceKey();
    }

    final class States {
        public int getDisabledState() {
            return 0;
        }

        public int getSearchState() {
            return 1;
        }

        public int getMenuState() {
            return 2;
        }

        public int getNormalState() {
            return 3;
        }

        /**
         * The strong, delayed and weak names alias the search, menu and normal values 1, 2 and 3.
         */
        public int getStrongSearchState() {
            return getSearchState();
        }

        public int getDelayedSearchState() {
            return getMenuState();
        }

        public int getWeakEntryState() {
            return getNormalState();
        }
    }
}

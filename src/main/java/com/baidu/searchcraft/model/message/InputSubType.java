/*
 * Lists the thirteen input sub-kinds, from the start, progress and end of typing to voice
 * commands, suggestions, clipboard, history and favorites.
 */
package com.baidu.searchcraft.model.message;

public enum InputSubType {
    eInputSubTypeInputStart,
    eInputSubTypeInputing,
    eInputSubTypeInputEnd,
    eInputSubTypeVoiceInputCommand,
    eInputSubTypeSug,
    eInputSubTypeClipBoard,
    eInputSubTypeHistory,
    eInputSubTypePopMenuSearchItem,
    eInputSubTypeBigbang,
    eInputSubTypeGraph,
    eInputSubTypeBrowserHistory,
    eInputSubTypeFavorite,
    eInputSubTypeDoodle
}

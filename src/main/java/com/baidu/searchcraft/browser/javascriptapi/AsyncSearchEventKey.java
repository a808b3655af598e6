/*
 * Event keys for the input, submit and cancel steps of an asynchronous search.
 */
package com.baidu.searchcraft.browser.javascriptapi;

public enum AsyncSearchEventKey {
    SSAsyncSearchEventKeyInput,
    SSAsyncSearchEventKeySubmit,
    SSAsyncSearchEventKeyCancel
}

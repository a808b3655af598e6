// Stand-in for the web kernel SDK's VideoPlayerFactory: the app hands one to the web view; the
// android.webkit backing plays video itself, so the factory is only kept.
package com.baidu.webkit.sdk;

public class VideoPlayerFactory {
}

// Stand-in for the Weibo SDK's BaseMediaObject: common fields of a shared object.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String title;
    public String description;
    public String identify;
    public String actionUrl;
}

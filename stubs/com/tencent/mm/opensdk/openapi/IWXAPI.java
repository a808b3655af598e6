// Stand-in for the WeChat open SDK's IWXAPI (closed source): installed = the WeChat package is on the device; a request is handed to it through the system share intent.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}

/*
 * Browser-engine client that maps engine location callbacks onto LocationHelper. A start asks for
 * a fix, which is throttled there, and reports success. A stop pushes the last known fix to the
 * engine before running the base behaviour.
 */
package com.baidu.searchcraft.location;

import android.content.Context;

import com.baidu.browser.sailor.BdSailorClient;

public class GeolocationServiceClient extends BdSailorClient {

    public static final String DIR_LOCATION = "/location";
    private Context mContext;

    public GeolocationServiceClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onStartLocation() {
        LocationHelper.INSTANCE.requestLocation();
        return true;
    }

    @Override
    public void onStopLocation() {
        LocationHelper.INSTANCE.reportLocation();
        super.onStopLocation();
    }

}

/*
 * Singleton that gets a device location fix and passes it on to the browser engine and to a
 * cookie. All state is static: a lazily built location client, its listener, the last fix and the
 * time of the last request. requestLocation starts the client at most once per 15 minutes. The
 * listener stores each fix, reports it and stops the client. reportLocation hands the fix to the
 * engine and adds a cookie whose value comes from Mercator coordinates produced by the lazily
 * loaded native converter.
 */
package com.baidu.searchcraft.location;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.Cookie;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.platform.nativeability.BdGeoLocationInfo;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.model.BaiduCookieHelper;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public final class LocationHelper {

    public static final LocationHelper INSTANCE = new LocationHelper();

    /**
     * ConverterLoader runs on the first getLocationConverter call, so the native library is loaded
     * only when a cookie is first built.
     */
    private static final Lazy locationConverterDelegate =
            LazyKt.lazy(ConverterLoader.INSTANCE);

    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LocationHelper.class),
            "locationConverter", "getLocationConverter()Lcom/baidu/searchcraft/location/SSLocationConverter;"))};
    private static LocationClient client;
    private static LocationReceiver listener = new LocationReceiver();
    private static BDLocation lastLocation;
    /**
     * Starts at 0, so the first request always passes the 15-minute throttle.
     */
    private static long lastLocateTime;

    private LocationHelper() {
    }

    public static final void stopLocation(LocationHelper helper) {
        helper.stopClient();
    }

    public static void setLastLocation(BDLocation bdLocation) {
        lastLocation = bdLocation;
    }


    /**
     * The field is assigned before configureClient runs, and configureClient calls back into
     * getClient. The null check then returns the same instance and does not recurse.
     */
    private static LocationClient getClient() {
        if (client == null) {
            client = new LocationClient(AppContext.AppContextHolder.getContext());
            LocationClient mClient = client;
            if (mClient != null) {
                mClient.registerLocationListener(listener);
            }
            configureClient();
        }
        return client;
    }

    public static void requestLocation() {
        // Example: requests at minute 0 and minute 10 start the client once, and a request at
        // minute 15 starts it again. The timestamp is updated before start, so a request that
        // fails to start still counts.
        if(System.currentTimeMillis() - lastLocateTime >= TimeUnit.MINUTES.toMillis(15L)){
            lastLocateTime = System.currentTimeMillis();
            LocationClient mClient = getClient();
            if (mClient != null) {
                mClient.start();
            }
        }
    }

    /**
     * Creates and configures a client if none exists yet.
     */
    private static void stopClient() {
        LocationClient mClient = getClient();
        if (mClient != null) {
            mClient.stop();
        }
    }

    /**
     * Called only from getClient once the client field is set, so the getClient call below returns
     * that same client.
     */
    private static void configureClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.isIgnoreCacheException = false;
        LocationClient mClient = getClient();
        if (mClient != null) {
            mClient.setLocOption(option);
        }
    }


    public static final class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The fix is stored before reporting so that reportLocation reads it. The client is
            // stopped afterwards, so each request yields one delivered fix.
            INSTANCE.setLastLocation(bdLocation);
            INSTANCE.reportLocation();
            LocationHelper.stopLocation(INSTANCE);
        }

    }

    public static void reportLocation() {
        BdGeoLocationInfo info = new BdGeoLocationInfo();
        BDLocation bdLocation = lastLocation;
        // Does nothing until a fix has been received.
        if (bdLocation != null) {
            info.setLatitude(bdLocation.getLatitude());
            info.setLongitude(bdLocation.getLongitude());
            info.setCity(bdLocation.getCity());
            info.setCityCode(bdLocation.getCityCode());
            info.setDistrict(bdLocation.getDistrict());
            info.setProvince(bdLocation.getProvince());
            info.setRadius(bdLocation.getRadius());
            info.setStreet(bdLocation.getStreet());
            info.setStreetNumber(bdLocation.getStreetNumber());
            info.setTime(bdLocation.getLocType());
            BdSailor.getInstance().setLocation(info, true);
            BaiduCookieHelper.INSTANCE.addCookie(buildLocationCookie());
        }

    }

    /**
     * Returns null when there is no fix, when the converter or its native call yields nothing,
     * when the result is not a two-element array, or when any exception occurs.
     */
    public static String buildLocationCookie() {
        String cookieStr = null;
        try {
            double[] locationData = (double[]) null;
            if (LocationHelper.lastLocation != null && getLocationConverter() != null) {
                SSLocationConverter converter = getLocationConverter();
                if (converter != null) {
                    double a2 = (lastLocation != null) ? lastLocation.getLongitude() : 0;
                    double b2 = (lastLocation != null) ? lastLocation.getLatitude() : 0;
                    locationData = converter.convertToMercator(a2, b2);
                }
            }
            if (locationData != null && locationData.length == 2) {
                // Example: x 12958000.0, y 4825000.0 and city code "131" give
                // "12958000.0_4825000.0_1000_131_" followed by the current millis, which is then
                // URL-encoded.
                String encodeStr = "" + locationData[0] + "_" + locationData[1] + "_1000_" + ((lastLocation != null) ? lastLocation.getCityCode() : null) + "_" + System.currentTimeMillis();
                String encodedCookie = URLEncoder.encode(encodeStr, "utf-8");
                Cookie.Builder builder = new Cookie.Builder();
                builder.domain("baidu.com").path("/").name("BAIDULOC").value(encodedCookie);
                // Besides returning the header string, the cookie is also saved to the
                // shared-preferences cookie store.
                SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(AppContext.AppContextHolder.getContext());
                persistor.saveAll(CollectionsKt.listOf(builder.build()));
                cookieStr = "BAIDULOC=" + encodedCookie;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cookieStr = null;
        }
        return cookieStr;
    }

    public static SSLocationConverter getLocationConverter() {
        return (SSLocationConverter) locationConverterDelegate.getValue();
    }

}

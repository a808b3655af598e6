// Stand-in for the maker's location SDK client (com.baidu.location.LocationClient): on start it answers with the
// device's last known position from Android's LocationManager (GPS first when allowed, then network), with the
// address from Android's Geocoder when asked; without a position it answers with TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Each start answers only once, from the last known fix; the location SDK keeps locating at
     * the scan span when one of 1000 ms or more is set, but setScanSpan is ignored here.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                result.locType = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        // Coordinates come straight from Android's WGS84 fix; they are not converted to the type
        // given to setCoorType, which this stub ignores.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        if (option.needAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.cityCode = a.getPostalCode();
                    result.district = a.getSubLocality();
                    result.street = a.getThoroughfare();
                    result.streetNumber = a.getSubThoroughfare();
                }
            } catch (Exception ignored) {
                // no address: the position alone is reported
            }
        }
        return result;
    }
}

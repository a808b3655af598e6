/*
 * Checks, under Robolectric, that a GPS fix set as the last known location reaches the browser
 * kernel's stored geolocation, and that an immediate second request with a new fix leaves it
 * unchanged. fix builds the readings. kernelLocation reads the kernel's private location fields by
 * reflection. The test grants fine-location permission, requests a location and drains the main
 * looper, then compares latitude and longitude.
 */
package com.baidu.searchcraft.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.baidu.browser.sailor.BdSailor
import com.baidu.browser.sailor.platform.nativeability.BdGeoLocationInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {

    /**
     * Time is the current clock, so each fix is as recent as the test run; the two-decimal
     * coordinates are compared exactly later.
     */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 30f; time = System.currentTimeMillis()
    }

    /**
     * Returns null while the kernel holds no location object, so a later assertEquals fails on the
     * value instead of throwing here.
     */
    private fun kernelLocation(field: String): Any? {
        val location = BdSailor::class.java.getDeclaredField("mLocation").apply { isAccessible = true }
            .get(BdSailor.getInstance()) ?: return null
        return BdGeoLocationInfo::class.java.getDeclaredField(field).apply { isAccessible = true }.get(location)
    }

    @Test
    fun aFixIsHandedToTheKernelAtMostOncePerQuarterHour() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9, 116.4))

        LocationHelper.requestLocation()
        // Runs the main-thread work posted by the request, so the hand-over is done before the
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(39.9, kernelLocation("mLatitude"))
        assertEquals(116.4, kernelLocation("mLongitude"))

        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5))
        LocationHelper.requestLocation()
        shadowOf(Looper.getMainLooper()).idle()
        // The second fix (31.2, 121.5) is not applied: latitude stays at the first fix's 39.9.
        assertEquals(39.9, kernelLocation("mLatitude"))
    }
}

/*
 * Checks under Robolectric that PermissionCompat.requestPermissionsWithCallback sends its request
 * to the activity's runtime permission API. It does this by reading back the last request that the
 * shadow activity recorded.
 */
package com.baidu.permission.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCompatTest {

    @Test
    public void requestGoesToTheRuntimePermissionApi() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionCompat.requestPermissionsWithCallback(activity, permissions, 7, null);

        // Robolectric records the request instead of showing a dialog, so the recorded code and
        // permissions can be compared with the ones passed in.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }
}

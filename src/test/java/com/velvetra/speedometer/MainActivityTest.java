/*
 * Robolectric tests of MainActivity's location flow. Each test grants permissions on the shadow
 * application before building the activity, then drives it through the shadow LocationManager and
 * the main looper. One test checks that coarse-only access leads to a request for fine access,
 * that updates start only after fine access is granted, and that they stop on destroy. The other
 * feeds a 10 m/s fix and checks the speed text and background for each unit.
 */
package com.velvetra.speedometer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Grants permissions before setup() so the activity already has them while its lifecycle runs.
     * Returns the shadow of the activity's LocationManager for inspecting listeners and simulating
     * fixes.
     */
    private ShadowLocationManager start(String... granted)
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return shadowOf(activity.getSystemService(LocationManager.class));
    }

    private String speed()
    {
        return ((TextView) activity.findViewById(R.id.txtSpeed)).getText().toString();
    }

    @Test
    public void coarseOnlyRequestsFineThenGrantStartsGpsUntilDestroy()
    {
        ShadowLocationManager gps = start(ACCESS_COARSE_LOCATION);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        // The grant is recorded on the application first, so later permission checks made from the
        // callback succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(0, new String[] {ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs any work the callback posted before the listener check.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertTrue(gps.getLocationUpdateListeners().contains(activity));
        assertEquals("-.-", speed());
        controller.destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixShowsSpeedOverPictureOfCheckedUnit()
    {
        ShadowLocationManager gps = start(ACCESS_FINE_LOCATION);
        int[] units = {R.id.radPedometer, R.id.radMs, R.id.radSpeedKmh, R.id.radSpeedMph};
        int[] pictures = {R.drawable.fpsa, R.drawable.mountain, R.drawable.field, R.drawable.highw};
        // From 10 m/s: times 3.6 gives 36 km/h, about 22.4 mph, and about 32.8 ft/s, shown rounded
        // to 33.
        String[] texts = {"33 ft/s", "10.0 m/s", "36 km/h", "22.4 mph"};
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(10);
        for (int i = 0; i < 4; i++)
        {
            ((RadioButton) activity.findViewById(units[i])).setChecked(true);
            // The same fix is sent again after each unit change so the text is recomputed in the
            // newly checked unit.
            gps.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(texts[i], speed());
            assertEquals(pictures[i], shadowOf(activity.findViewById(R.id.speedBack).getBackground()).getCreatedFromResId());
        }
    }
}

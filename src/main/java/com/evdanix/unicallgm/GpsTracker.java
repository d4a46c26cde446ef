/*
 * Takes a single reading in the constructor and never updates it, so callers build a new
 * GpsTracker to get a fresher position.
 */
package com.evdanix.unicallgm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position (GPS, else network); 0 when there is none or no permission.
 */
public class GpsTracker {
    private Location location;

    public GpsTracker(Context context) {
        // Either permission is enough; only when both are denied is the provider lookup skipped
        // and location left null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A last known fix can be stale; GPS is preferred, and the network provider is asked only
        // when GPS has no fix.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}

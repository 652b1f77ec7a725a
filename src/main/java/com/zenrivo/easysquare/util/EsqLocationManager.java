/*
 * Builds the Geo-Position header value from the newest last-known location across all enabled
 * providers. No location is read unless the service asks for one and at least one location
 * permission is granted. A missing LocationManager, a revoked permission or no known fix all give
 * null.
 */
package com.zenrivo.easysquare.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.service.EsqService;

import java.util.Locale;

/**
 * Value of the Geo-Position request header ("latitude;longitude") for services that need the
 * device location; null when the service does not need it or no location is known.
 */
public class EsqLocationManager {

    public static String createLocationInformationForRequest(EsqService service, Context context) {
        // Because && binds tighter than ||, the permission part returns null only when both fine
        // and coarse are denied, so either grant is enough.
        if (service == null || !service.needsLocation()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers. The fix with the latest getTime
            // wins whatever its accuracy, so a fix at time 2000 replaces one at 1500.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Permission can be withdrawn between the check and the read, so a SecurityException
            // yields no header instead of failing the request.
            return null;
        }
        // Locale.US keeps a decimal point whatever the device language, so a latitude of 52.52
        // becomes "52.520000" and never "52,520000".
        return best == null ? null : String.format(Locale.US, "%.6f;%.6f", best.getLatitude(), best.getLongitude());
    }
}

// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation; the real SDK
// loads its implementation through a DexClassLoader and a native library, so no fix arrives on the JVM).
// requestSingleFreshLocation takes one fix from Android's LocationManager: the newest last-known location of
// any provider, or else the first update from an enabled provider (given up after 30 s; a provider switched
// on or off meanwhile is reported through onStatusUpdate). The address comes
// from Android's Geocoder when one is present and knows the place. onLocationChanged is called once; the
// listener is called on the given looper. Under Robolectric a test or the start command sets the position through
// ShadowLocationManager (setLastKnownLocation / simulateLocation).
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TencentLocationManager {

    private static final long FIX_TIMEOUT_MS = 30_000;

    private static TencentLocationManager instance;

    private final Context context;
    private final Geocoder geocoder;

    private TencentLocationManager(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context, Locale.getDefault());
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /**
     * @param request ignored (see TencentLocationRequest)
     * @param looper  where the listener is called
     * @return 0 when the request was taken
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener,
                                          Looper looper) {
        Handler handler = new Handler(looper);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            fail(handler, listener, "no location service");
            return 0;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(handler, listener, "no location permission");
            return 0;
        }
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        if (newest != null) {
            resolve(newest, handler, listener);
        } else {
            awaitFix(locationManager, handler, listener, looper);
        }
        return 0;
    }

    private void awaitFix(LocationManager locationManager, Handler handler, TencentLocationListener listener,
                          Looper looper) {
        List<String> providers = locationManager.getProviders(true);
        if (providers.isEmpty()) {
            fail(handler, listener, "location is off");
            return;
        }
        Runnable[] timeout = new Runnable[1];
        LocationListener once = new LocationListener() {
            private boolean done;

            @Override
            public void onLocationChanged(Location location) {
                if (done) {
                    return;
                }
                done = true;
                locationManager.removeUpdates(this);
                handler.removeCallbacks(timeout[0]);
                resolve(location, handler, listener);
            }

            // a provider switched on or off while waiting: status 1 (enabled) or 0 (disabled)
            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, provider + " enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, provider + " disabled");
            }
        };
        timeout[0] = () -> {
            locationManager.removeUpdates(once);
            listener.onLocationChanged(new Fix(0, 0, "", ""), TencentLocation.ERROR_UNKNOWN, "no fix within "
                    + FIX_TIMEOUT_MS / 1000 + " s");
        };
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, once, looper);
        }
        handler.postDelayed(timeout[0], FIX_TIMEOUT_MS);
    }

    /** Adds the address, then calls the listener on the handler's looper. */
    private void resolve(Location location, Handler handler, TencentLocationListener listener) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (!Geocoder.isPresent()) {
            deliver(handler, listener, latitude, longitude, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(handler, listener, latitude, longitude, addresses.isEmpty() ? null : addresses.get(0));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(handler, listener, latitude, longitude, null);
                }
            });
        } else {
            // The blocking lookup may go to the network: off the caller's thread.
            new Thread(() -> {
                Address address = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = addresses.get(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    address = null;
                }
                deliver(handler, listener, latitude, longitude, address);
            }, "geocoder").start();
        }
    }

    private static void deliver(Handler handler, TencentLocationListener listener, double latitude,
                                double longitude, Address address) {
        String line = "";
        String name = "";
        if (address != null) {
            line = addressLine(address);
            String feature = address.getFeatureName();
            if (!TextUtils.isEmpty(feature) && !line.contains(feature)) {
                name = feature;
            }
        }
        Fix fix = new Fix(latitude, longitude, line, name);
        handler.post(() -> listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK"));
    }

    /** The geocoder's first address line, or else the address's parts from province down to street. */
    private static String addressLine(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(address.getAddressLine(0))) {
            return address.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare()}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void fail(Handler handler, TencentLocationListener listener, String reason) {
        handler.post(() -> listener.onLocationChanged(new Fix(0, 0, "", ""), TencentLocation.ERROR_UNKNOWN, reason));
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String address;
        private final String name;

        Fix(double latitude, double longitude, String address, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.name = name;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "TencentLocation{latitude=" + latitude + ", longitude=" + longitude + ", address=" + address
                    + ", name=" + name + "}";
        }
    }
}

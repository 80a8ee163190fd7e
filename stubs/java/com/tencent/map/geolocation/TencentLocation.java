// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation; the real SDK loads
// its implementation through a DexClassLoader and a native library, so no fix arrives on the JVM): one
// position fix with its address. Coordinates are as Android's LocationManager gives them (WGS84).
package com.tencent.map.geolocation;

public interface TencentLocation {
    /** Error code of onLocationChanged: a fix was found. */
    int ERROR_OK = 0;
    /** Error code of onLocationChanged: no fix (no permission, location off, no provider, timed out). */
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    /** Address of the fix from Android's Geocoder, "" when it has none. */
    String getAddress();

    /** Name of the place (the address's feature name) when the address line does not already hold it, else "". */
    String getName();
}

// Stand-in for the Tencent location SDK's TencentLocationListener (com.tencent.map.geolocation): receives a
// fix (error TencentLocation.ERROR_OK, reason "OK") or a failure (another code, latitude/longitude 0, the
// reason in words). onStatusUpdate tells of a provider switched on (status 1) or off (status 0) while a
// fix is awaited.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}

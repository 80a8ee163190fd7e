// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation): the request
// options. The app passes null, so the stand-in has no options: every request is one fix with an address.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}

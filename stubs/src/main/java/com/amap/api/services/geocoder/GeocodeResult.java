// Stand-in for AMap's GeocodeResult (the AMap SDK asks a remote geocoding service that can't run here), written from the app's calls:
// the app only receives it in a listener method it leaves empty, and it asks for no forward geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

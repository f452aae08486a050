/*
 * Latitude and longitude pair; toString joins them as "lat,lon", for example "0.0,0.0".
 */
package com.my.adpoymer.edimob.model;

public class GeoLocation {
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}

/*
 * Mutable latitude/longitude pair whose toString joins both values with a comma.
 */
package com.my.adpoymer.model;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint() {

    }
    @Override
    public String toString() {
        return latitude+","+longitude;
    }
}

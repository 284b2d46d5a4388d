/*
 * Holds two independent coordinate pairs, lat/lon and latitude/longitude.
 */
package com.seldevex.assistant.domain;

public class Location {
    public double lat;
    public double latitude;
    public double lon;
    public double longitude;

}

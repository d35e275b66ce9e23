/*
 * Holds a bus stop's name and coordinates as given to the constructor; with no setters, a BusStop
 * never changes afterwards.
 */
package com.dallavex.team11_demo.demo.entity;

public class BusStop {

    private String name;
    private double latitude, longitude;

    public BusStop(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

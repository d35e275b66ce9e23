package com.dallavex.team11_demo.demo.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CordinateConverterTest {

    @Test
    public void latLonToEastingNorthingAndBackLandsWithinAMetre() {
        // Oxford, Penzance, Edinburgh: the grid's centre and its far corners.
        double[][] places = {{51.7520, -1.2577}, {50.1180, -5.5370}, {55.9533, -3.1883}};
        for (double[] place : places) {
            double[] grid = CordinateConverter.LatLonToTransverseMercator(place[0], place[1]);
            double[] back = CordinateConverter.TransverseMercatorToLatLon(grid[0], grid[1]);
            double metresPerDegree = 111_320;
            assertEquals(place[0], back[0], 1 / metresPerDegree);
            assertEquals(place[1], back[1], 1 / (metresPerDegree * Math.cos(Math.toRadians(place[0]))));
        }
        // The grid's true origin, 49°N 2°W, lies at easting 400000 and northing -100000.
        double[] origin = CordinateConverter.LatLonToTransverseMercator(49, -2);
        assertEquals(400000, origin[0], 0.001);
        assertEquals(-100000, origin[1], 0.001);
    }
}

/*
 * Supplies comparators for ordering School lists, either alphabetically by name ignoring case or
 * ascending by stored distance.
 */
package com.dallavex.team11_demo.demo.entity;

import java.util.Comparator;

public class SchoolComparator {

    public static Comparator<School> sortByName() {
        return new Comparator<School>() {
            @Override
            public int compare(School o1, School o2) {
                // Same instance returns 0 without reading names; otherwise both names must be
                // non-null.
                if (o1 == o2) {
                    return 0;
                }
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
    }

    public static Comparator<School> sortByDistance() {
        return new Comparator<School>() {
            @Override
            public int compare(School o1, School o2) {
                // Ascending order, for example 1.5 against 2.0 yields -1; NaN distances fall
                // through to 0.
                if(o1.getDistance() < o2.getDistance()) { return -1; }
                else if(o1.getDistance() > o2.getDistance()) { return 1; }
                else { return 0; }
            }
        };
    }
}

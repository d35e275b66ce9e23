// Stand-in for Google Play services' Place: the place that the place picker returns.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getName();
}

// Stand-in for Google Play services' exception of the same name: Google Play services needs repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

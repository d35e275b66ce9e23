// Stand-in for Google Play services' exception of the same name: Google Play services is missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

// Stand-in for Google Play services' PlaceAutocomplete. The place picker is a screen of Google Play
// services: IntentBuilder makes the Intent that asks for it, and getPlace reads the name of the
// picked place from the extra "place_name" of the Intent that the picker returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra("place_name");
        return () -> name;
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");

        public IntentBuilder(int mode) {
            intent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra("country", filter.country);
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return intent;
        }
    }
}

package com.dallavex.team11_demo.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Plays the host's part for the tests and the start: points the app at the server in stubs/, gives
 * the device its location permission, GPS and a location, and launches MainActivity.
 */
public final class AppHost {
    public static final double[] OXFORD = {51.7520, -1.2577};

    public static MainActivity launch(boolean granted, boolean gpsOn, double[] latLng) throws Exception {
        System.setProperty("downloadurl.server", StubServer.start());
        // A spinner tells of a new selection once, as on a device, not once more from Robolectric.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The app keeps its favourites in a static field, which outlives an activity.
        MainActivity.favourites.clear();
        // AsyncTasks run at once on the calling thread, so that each screen is ready when a step ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // Without a location, the device has no fix yet.
        if (latLng != null) shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latLng));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    public static Location location(double[] latLng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        return location;
    }

    /** Starts MainActivity again from its saved state, as after the system ended the app's process. */
    public static MainActivity restoreAfterProcessDeath() {
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();
        // The system keeps the state as bytes, so its strings come back as new objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        byte[] bytes = parcel.marshall();
        parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(MainActivity.class.getClassLoader()));
        activity = controller.get();
        idle();
        return activity;
    }

    private static ActivityController<MainActivity> controller;
    private static MainActivity activity;

    /**
     * Runs what the main thread has due in the next second, and draws the screen's frames, as a
     * device does: the drawer and the sheet move only as they are drawn.
     */
    public static void idle() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (activity != null) activity.getWindow().getDecorView().draw(canvas);
        }
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The items of a list or a spinner. */
    public static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) items.add(view.getAdapter().getItem(i));
        return items;
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    public static GoogleMap map(MainActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen(activity).getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }
}

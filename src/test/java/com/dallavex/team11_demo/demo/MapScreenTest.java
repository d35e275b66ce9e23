/*
 * Robolectric tests of the map screen against the stub server's data. They cover the nearby-school
 * list and its sort, filter, radius and clear controls, as well as school and bus-stop markers and
 * a school picked from the list. Other tests handle a device with no fix yet, the place picker and
 * the my-location button. Each test launches through AppHost at the OXFORD point. Helpers read the
 * bottom sheet's list, select spinner values by text, list marker titles and fake the place
 * picker's result.
 */
package com.dallavex.team11_demo.demo;

import static com.dallavex.team11_demo.demo.AppHost.OXFORD;
import static com.dallavex.team11_demo.demo.AppHost.click;
import static com.dallavex.team11_demo.demo.AppHost.idle;
import static com.dallavex.team11_demo.demo.AppHost.items;
import static com.dallavex.team11_demo.demo.AppHost.launch;
import static com.dallavex.team11_demo.demo.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.dallavex.team11_demo.demo.Utils.CordinateConverter;
import com.dallavex.team11_demo.demo.entity.School;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * The stub's six Oxford schools, nearest first from the OXFORD point; several tests compare
     * against this list or its prefixes.
     */
    private static final List<String> OXFORD_BY_DISTANCE = Arrays.asList("Radcliffe Primary School",
            "Cherwell Academy", "Headington Girls School", "Botley Boys Catholic School", "Iffley Free School",
            "Abingdon Road Sixth Form");

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> listed(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // The list's adapter holds School objects, so names are compared rather than row views.
        for (Object item : items(activity.findViewById(R.id.listViewBtmSheet))) names.add(((School) item).getName());
        return names;
    }

    private static void select(MainActivity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The value must be one of the spinner's items. AppHost makes a selection notify once, as
        // on a device, and idle lets the listener run.
        spinner.setSelection(items(spinner).indexOf(value));
        idle();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Titles come back in the map's order. Tests whose order isn't fixed compare them as sets.
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    private static void pickPlace(MainActivity activity, String name) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the search field is what starts the picker; no up event is sent.
        activity.findViewById(R.id.location_search)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", picker.getAction());
        // The picker's result is faked, with the chosen name carried under place_name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("place_name", name));
        idle();
    }

    @Test
    public void listsTheSchoolsNearbyOnceTheMapIsReady() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        // The text counts the same six schools that appear in the list.
        assertEquals("Over 6 schools in this area", text(activity, R.id.noOfSchool));
        assertEquals("Exploring Oxford", text(activity, R.id.textViewLocation));
        assertEquals(OXFORD_BY_DISTANCE, listed(activity));
        ListView list = activity.findViewById(R.id.listViewBtmSheet);
        // Row 1 (Cherwell Academy) is built straight from the adapter, so its type and 0.9 km
        // distance don't depend on what is drawn.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Academy converter", ((TextView) row.findViewById(R.id.custom_list_view_type)).getText().toString());
        assertEquals("0.9 km", ((TextView) row.findViewById(R.id.custom_list_view_distance)).getText().toString());
        // The spinners' order isn't checked, so sets are compared; each set includes its heading
        // label ("Type", "Phrase", "Rating") beside the values.
        assertEquals(new HashSet<>(Arrays.asList("Type", "Community school", "Academy converter",
                "Voluntary aided school", "Free schools")), new HashSet<>(items(activity.findViewById(R.id.spinner_filter_type))));
        assertEquals(new HashSet<>(Arrays.asList("Phrase", "Primary", "Secondary", "16 plus")),
                new HashSet<>(items(activity.findViewById(R.id.spinner_filter_phrase))));
        assertEquals(new HashSet<>(Arrays.asList("Rating", "Outstanding", "Good", "Requires improvement", "Inadequate")),
                new HashSet<>(items(activity.findViewById(R.id.spinner_filter_rating))));
    }

    @Test
    public void schoolNearbyMarksEveryListedSchool() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        click(activity.findViewById(R.id.school_nearby));
        // School nearby puts a marker on each of the six listed schools.
        assertEquals(new HashSet<>(OXFORD_BY_DISTANCE), new HashSet<>(titles(map(activity))));
    }

    @Test
    public void sortsFiltersAndClears() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        // Sorting by name gives alphabetical order, and sorting by distance again restores the
        // original order.
        select(activity, R.id.spinner_sort_by, "Name");
        assertEquals(Arrays.asList("Abingdon Road Sixth Form", "Botley Boys Catholic School", "Cherwell Academy",
                "Headington Girls School", "Iffley Free School", "Radcliffe Primary School"), listed(activity));
        select(activity, R.id.spinner_sort_by, "Distance");
        assertEquals(OXFORD_BY_DISTANCE, listed(activity));

        // Each selection shows only the schools matching that filter. Voluntary aided gives
        // Headington and Botley, then Primary gives Radcliffe and Iffley, neither of which was in
        // the previous result.
        select(activity, R.id.spinner_filter_type, "Voluntary aided school");
        assertEquals(Arrays.asList("Headington Girls School", "Botley Boys Catholic School"), listed(activity));
        select(activity, R.id.spinner_filter_phrase, "Primary");
        assertEquals(Arrays.asList("Radcliffe Primary School", "Iffley Free School"), listed(activity));
        select(activity, R.id.spinner_filter_rating, "Good");
        assertEquals(Arrays.asList("Cherwell Academy", "Headington Girls School", "Iffley Free School"), listed(activity));
        // 1km keeps the two nearest schools and 3km the five nearest, so Abingdon Road Sixth Form
        // lies beyond 3 km.
        select(activity, R.id.spinner_radius, "1km");
        assertEquals(OXFORD_BY_DISTANCE.subList(0, 2), listed(activity));
        select(activity, R.id.spinner_radius, "3km");
        assertEquals(OXFORD_BY_DISTANCE.subList(0, 5), listed(activity));

        // Clear returns every spinner to position 0, yet the list still holds the five schools
        // left by the 3km radius.
        click(activity.findViewById(R.id.clear_button));
        for (int id : new int[]{R.id.spinner_sort_by, R.id.spinner_filter_type, R.id.spinner_filter_phrase,
                R.id.spinner_filter_rating, R.id.spinner_radius}) {
            assertEquals(0, ((Spinner) activity.findViewById(id)).getSelectedItemPosition());
        }
        assertEquals(OXFORD_BY_DISTANCE.subList(0, 5), listed(activity));
    }

    @Test
    public void pickingASchoolLeavesOnlyItsMarkerWithTheCameraOnIt() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        ListView list = activity.findViewById(R.id.listViewBtmSheet);
        // Position 2 is Headington Girls School, the third nearest.
        list.performItemClick(list.getChildAt(2), 2, 2);
        School school = (School) list.getAdapter().getItem(2);
        GoogleMap map = map(activity);
        assertEquals(Arrays.asList("Headington Girls School"), titles(map));
        // Easting is passed before northing; the camera must land on the converted point to within
        // 1e-9 degrees.
        double[] latLng = CordinateConverter.TransverseMercatorToLatLon(
                Double.parseDouble(school.getEasting()), Double.parseDouble(school.getNorthing()));
        LatLng camera = map.getCameraTarget();
        assertEquals(latLng[0], camera.latitude, 1e-9);
        assertEquals(latLng[1], camera.longitude, 1e-9);
    }

    @Test
    public void transportNearbyMarksTheBusStopsWithinAKilometre() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        click(activity.findViewById(R.id.transport_nearby));
        // After the toast, the count text gains the number of bus stops found, four here, each
        // with its own marker.
        assertEquals("Searching bus stops nearby your location", ShadowToast.getTextOfLatestToast());
        assertEquals("Over 6 schools in this area with 4 bus stops in this area.", text(activity, R.id.noOfSchool));
        assertEquals(new HashSet<>(Arrays.asList("Cornmarket Street", "High Street", "St Aldates", "Worcester Street")),
                new HashSet<>(titles(map(activity))));
    }

    @Test
    public void withNoFixYetBusStopsWaitAndTheFirstFixListsTheSchools() throws Exception {
        // With no last known location, bus stops can't be searched yet, so the click only shows
        // the toast.
        MainActivity activity = launch(true, true, null);
        click(activity.findViewById(R.id.transport_nearby));
        assertEquals("Searching bus stops nearby your location", ShadowToast.getTextOfLatestToast());

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The first simulated fix is enough for the town and school list to appear.
        shadowOf(locationManager).simulateLocation(AppHost.location(OXFORD));
        idle();
        assertEquals("Exploring Oxford", text(activity, R.id.textViewLocation));
        assertEquals(OXFORD_BY_DISTANCE, listed(activity));
    }

    @Test
    public void placeSearchMovesToThePickedTownOrSaysItFailed() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        // Picking Reading leaves one marker titled Reading and lists Reading's four stub schools
        // in this order.
        pickPlace(activity, "Reading");
        assertEquals(Arrays.asList("Reading"), titles(map(activity)));
        assertEquals("Exploring Reading", text(activity, R.id.textViewLocation));
        assertEquals(Arrays.asList("Caversham Primary School", "Whitley Academy", "Tilehurst Catholic Primary",
                "Southcote Girls Free School"), listed(activity));

        // The stub doesn't know Atlantis, so the search fails with a toast.
        pickPlace(activity, "Atlantis");
        assertEquals("Searching for 'Atlantis' failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myLocationButtonFetchesTheSchoolsAroundTheDeviceAgain() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        pickPlace(activity, "Reading");
        View mapView = activity.findViewById(R.id.map);
        click(((View) mapView.findViewById(1).getParent()).findViewById(2));
        // The my-location button returns to the device's location, lists the Oxford schools again
        // and empties the search field.
        assertEquals("Exploring Oxford", text(activity, R.id.textViewLocation));
        assertEquals(OXFORD_BY_DISTANCE, listed(activity));
        assertEquals("", text(activity, R.id.location_search));
    }
}

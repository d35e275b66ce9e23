/*
 * Shows a Google map of schools and bus stops near either the device's position or a place the
 * user searched for, with a bottom sheet that lists the schools. onCreateView asks for location
 * permission and creates locationManager through statusCheck. onViewCreated wires the views and
 * requests the map, and onMapReady then starts location updates. updateLocation stores
 * lastLocation, centres the camera, fills in the town name and downloads schools in a box around
 * that point into dataList. The spinners attached during that download call the same method again
 * with reFetch false, which filters and sorts the cached list. Bus stops, nearby places and the
 * searched place are fetched through AsyncTasks whose get() makes the caller wait for the result.
 */
package com.dallavex.team11_demo.demo.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.Utils.CordinateConverter;
import com.dallavex.team11_demo.demo.database.DataParser;
import com.dallavex.team11_demo.demo.database.DownloadUrl;
import com.dallavex.team11_demo.demo.database.GetBusStopNearby;
import com.dallavex.team11_demo.demo.database.GetLocation;
import com.dallavex.team11_demo.demo.database.GetNearbyPlaces;
import com.dallavex.team11_demo.demo.database.GetSchoolsForMap;
import com.dallavex.team11_demo.demo.database.MapFilterCriteria;
import com.dallavex.team11_demo.demo.entity.BusStop;
import com.dallavex.team11_demo.demo.entity.School;
import com.dallavex.team11_demo.demo.entity.SchoolComparator;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Serves as its own map-ready callback and as the click listener for the menu button and the three
 * bottom-sheet buttons, which onClick tells apart by view id.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {
    private GoogleMap mMap;
    private Spinner spinnerRadius, spinnerRating, spinnerType, spinnerPhase;
    /**
     * Request code sent with the fine-location permission request; the result goes to the hosting
     * activity, because the request is made through ActivityCompat with getActivity().
     */
    private static final int Request_User_Location_Code = 99;
    private LocationManager locationManager;
    /**
     * Created in onMapReady and null until then, which is why onDestroy checks it before removing
     * updates.
     */
    LocationListener locationListener;
    private EditText searchBar;
    /**
     * Links the autocomplete launch in the search bar's touch handler to the check in
     * onActivityResult.
     */
    private final int REQUEST_CODE_AUTOCOMPLETE = 1000;
    private AutocompleteFilter typeFilter;
    private DrawerLayout drawerLayout;
    private View mapFragmentView;
    private BottomSheetBehaviorGoogleMapsLike behavior;
    private View bottomsheet;
    /**
     * Shared position read by the URL builders, the distance calculation and the camera moves. It
     * is null until a last-known fix or a searched place sets it; fetchBusStop returns early on
     * null, and the other readers run inside try blocks.
     */
    private Location lastLocation;
    private List<HashMap<String, String>> transport;
    private List<BusStop> busStops;
    /**
     * Half-width in metres of the square school search area, and the distance bound when the
     * radius filter applies; the radius spinner replaces it.
     */
    private int radius = 5000;
    private MapFilterCriteria mapFilterCriteria;
    private TextView txtLocation, txtNoOfSchools;
    private BottomSheetListView listView;
    private Spinner spinnerSort;
    /**
     * Schools from the last download, with distances filled in; filter and sort calls with reFetch
     * false work on this list, and it is null until the first successful refetch.
     */
    private ArrayList<School> dataList = null;
    private DownloadUrl downloadUrl = new DownloadUrl();

    /**
     * Runs before the map exists, so statusCheck here mainly creates locationManager for
     * onMapReady and updateLocation; its camera move fails on the null map and the exception is
     * swallowed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_maps, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkUserLocationPermission();
        }
        statusCheck();
        return v;
    }

    /**
     * Takes the drawer and coordinator layout from the hosting activity's views, while the search
     * bar and menu button come from this fragment's own view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the keyboard closed when the screen opens; place input happens on the autocomplete
        // screen, not in this field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragmentView = mapFragment.getView();
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);

        // onMapReady arrives later through this callback, and mMap stays null until it does.
        mapFragment.getMapAsync(this);

        CoordinatorLayout coordinatorLayout = getActivity().findViewById(R.id.coordinatorlayout);
        bottomsheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomsheet);
        listView = bottomsheet.findViewById(R.id.listViewBtmSheet);
        txtLocation = bottomsheet.findViewById(R.id.textViewLocation);
        txtNoOfSchools = bottomsheet.findViewById(R.id.noOfSchool);


        // Resets every spinner to its first entry. Each spinner listener returns early at position
        // 0, so these resets trigger no filtering or refetch of their own.
        bottomsheet.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPhase.setSelection(0, true);
                spinnerRadius.setSelection(0, true);
                spinnerRating.setSelection(0, true);
                spinnerSort.setSelection(0, true);
                spinnerType.setSelection(0, true);
                // Rebuilds only the list, unfiltered and sorted by distance, from the cached
                // schools without downloading; display is false, so the map markers stay as they
                // are.
                fectch_school_nearby(SchoolComparator.sortByDistance(), false, false, null, null);
            }
        });

        // Limits autocomplete suggestions to one country, given by its ISO code.
        typeFilter = new AutocompleteFilter.Builder()
                .setCountry("GB")
                .build();

        searchBar = getView().findViewById(R.id.location_search);
        searchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the full-screen autocomplete. Returning true for every
                // action consumes the touch, so the field never handles it itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                    .setFilter(typeFilter)
                                    .build(getActivity());
                            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
                            v.requestFocus();
                        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                            // If Play services are missing or need repair, the trace is printed
                            // and no autocomplete opens.
                            e.printStackTrace();
                        }
                }
                return true;
            }
        });

        getView().findViewById(R.id.menu_button).setOnClickListener(this);

        // These three buttons and the menu button all go to onClick below.
        bottomsheet.findViewById(R.id.school_nearby).setOnClickListener(this);
        bottomsheet.findViewById(R.id.information).setOnClickListener(this);
        bottomsheet.findViewById(R.id.transport_nearby).setOnClickListener(this);

        behavior.setHideable(false);
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
    }


    @Override
    public void onClick(View v) {
        // Hides the sheet first for every click; the information case then brings it back
        // collapsed.
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        switch (v.getId()) {
            case R.id.menu_button:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.transport_nearby:
                // Clears the map, downloads stops in a box around lastLocation and shows them. The
                // toast appears only after fetchBusStop returns, because that call waits for its
                // download.
                fetchBusStop(true, true, true);
                Toast.makeText(getContext(), "Searching bus stops nearby your location", Toast.LENGTH_LONG).show();
                break;
            case R.id.school_nearby:
                // No download: the cached schools are sorted by distance, drawn on the map and
                // listed.
                fectch_school_nearby(SchoolComparator.sortByDistance(), false, true, null, null);
                break;
            case R.id.information:
                behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED);
                break;
            default:
                break;
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Each callback ignores the Location it is given and rereads the last-known fixes through
        // updateLocation, so any arriving fix refreshes the camera, the town name and the school
        // cache.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                updateLocation();
            }

            @Override
            public void onProviderEnabled(String provider) {
                updateLocation();
            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Both fine and coarse permission are required here, while the button handler below
        // accepts either one.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

            // move the built-in my-location button below the search bar
            View locationButton = ((View) mapFragmentView.findViewById(Integer.parseInt("1")).
                    getParent()).findViewById(Integer.parseInt("2"));

            // addRule with anchor 0 turns the ALIGN_PARENT_TOP rule off; the margins are in
            // pixels.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.setMargins(30, 170, 30, 30);
            // Asks each provider for one fix; a null looper delivers the callback on the calling
            // thread's looper, here the main thread.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);

            // Uses any cached fix at once instead of waiting for the requested ones.
            updateLocation();
        }

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning true consumes the click, so the map skips its own move to the device
                // position. Without either permission, false lets that default behaviour run.
                boolean flag = false;
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // statusCheck may show the GPS prompt; updateLocation then rereads the
                    // last-known fix before the school list is refetched and the search text
                    // cleared.
                    statusCheck();
                    updateLocation();
                    fectch_school_nearby(SchoolComparator.sortByDistance(), true, false, null, null);
                    searchBar.setText("");
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a fix that comes later would reach a fragment that is gone
        if (locationListener != null) locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only fine location is requested, and both branches send the same request with code 99.
     */
    public void checkUserLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Request_User_Location_Code);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Request_User_Location_Code);
            }
        }
    }

    //request
    private String getDataInDatabase(String query) {
        // Puts the caller's SQL text after query= on the REST endpoint; callers build the whole
        // statement, including its bounds and limit.
        StringBuilder googleUrl = new StringBuilder("http://schoolmap.example/restapi.php?");
        googleUrl.append("query=" + query);
        return googleUrl.toString();
    }


    /**
     * Needs lastLocation to be set. The search radius is fixed at 10000 metres here and does not
     * use the radius field; type is a Places type such as bus_station.
     */
    private String searchNearbyPlace(String type) {
        StringBuilder googlePlaceUrl = new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?");
        googlePlaceUrl.append("location=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        googlePlaceUrl.append("&type=" + type);
        googlePlaceUrl.append("&radius=10000");
        googlePlaceUrl.append("&key=" + getResources().getString(R.string.google_maps_key));
        return googlePlaceUrl.toString();
    }

    /**
     * Text search for one place, asking for its address, name, opening hours and geometry.
     */
    private String searchPlace(String searchPlace) {
        StringBuilder googlePlaceUrl = new StringBuilder("https://maps.googleapis.com/maps/api/place/findplacefromtext/json?");
        googlePlaceUrl.append("input=" + searchPlace);
        googlePlaceUrl.append("&inputtype=textquery");
        googlePlaceUrl.append("&fields=formatted_address,name,opening_hours,geometry");
        googlePlaceUrl.append("&key=" + getResources().getString(R.string.google_maps_key));
        return googlePlaceUrl.toString();
    }

    private void getTown() {
        new AsyncTask<Void, String, String>() {
            String data = "";

            @Override
            protected String doInBackground(Void... params) {
                try {
                    DownloadUrl downloadUrl = new DownloadUrl();
                    // Reverse-geocodes lastLocation, asking only for street-address results. If
                    // the download throws, data keeps its initial value and parsing still runs.
                    data = downloadUrl.ReadTheURL("https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" +
                            lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "&result_type=street_address" +
                            "&key=" + getResources().getString(R.string.google_maps_key));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                DataParser parser = new DataParser();
                return parser.getTown(data);
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, so the label can be updated here.
                txtLocation.setText("Exploring " + s);
            }
        }.execute();
    }

    //display
    private void DisplayNearbyPlaces(List<HashMap<String, String>> nearByPlacesList, float color) {
        // Replaces every marker. Each map needs lat and lng entries as decimal text, and
        // place_name and vicinity form the marker title; color is a marker hue.
        mMap.clear();
        for (int i = 0; i < nearByPlacesList.size(); i++) {

            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googleNearbyPlace = nearByPlacesList.get(i);

            String nameOfPlace = googleNearbyPlace.get("place_name");
            String vicinity = googleNearbyPlace.get("vicinity");
            double lat = Double.parseDouble(googleNearbyPlace.get("lat"));
            double lng = Double.parseDouble(googleNearbyPlace.get("lng"));

            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(nameOfPlace + " : " + vicinity);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(color));
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * Shows one info window for the given marker. With move set, it centres on the marker and
     * zooms to 15.
     */
    private void displayPlace(MarkerOptions markerOptions, boolean clear, boolean move) {
        if (clear) mMap.clear();
        Marker marker = mMap.addMarker(markerOptions);
        marker.showInfoWindow();
        if (move) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    private void displayBusStops(List<BusStop> busStops, boolean clear) {
        if (clear) mMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        // The same MarkerOptions is updated for each stop before addMarker. The map shows one info
        // window at a time, so the last stop's title is the one left open.
        for (BusStop bs : busStops) {
            LatLng latLng = new LatLng(bs.getLatitude(), bs.getLongitude());
            markerOptions.position(latLng);
            markerOptions.title(bs.getName());
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            Marker marker = mMap.addMarker(markerOptions);
            marker.showInfoWindow();
        }
    }

    /**
     * reFetch downloads a new list, clear empties the map first, and display draws busStops. With
     * reFetch false it redraws the stops cached by an earlier call.
     */
    private void fetchBusStop(boolean reFetch, boolean clear, boolean display) {
        if (clear) mMap.clear();
        // no location is known yet, so there is nowhere to look around
        if (lastLocation == null) return;
        // bounding box of about 1 km around the current location (earth radius in km)
        double R = 6371;
        double x = lastLocation.getLongitude();
        double y = lastLocation.getLatitude();
        // For about 1 km, 1/R is roughly 0.000157 radians, or 0.00899 degrees of latitude.
        // Longitude degrees shrink by cos(latitude), so at 60 degrees, where cos is 0.5, the
        // longitude half-width doubles to about 0.01799 degrees.
        double radiusDegrees = (1 / R) / Math.cos(Math.toRadians(y));
        double long1 = x - Math.toDegrees(radiusDegrees);
        double long2 = x + Math.toDegrees(radiusDegrees);
        double lat1 = y + Math.toDegrees(1 / R);
        double lat2 = y - Math.toDegrees(1 / R);
        try {
            if (reFetch) {
                // lat1 is the north edge and lat2 the south, so the query keeps stops with lat2 ≤
                // lat ≤ lat1 and long1 ≤ lon ≤ long2, capped at 100 rows.
                String url = getDataInDatabase("select * from BusStop where lat >=" + lat2 + " and lat <= " + lat1 + " and lon>=" + long1 + " and lon <= " + long2 + " limit 100");
                Object[] transferData = new Object[1];
                transferData[0] = url;
                // get() blocks until the task finishes and rethrows its failure, which the catch
                // below prints.
                busStops = new GetBusStopNearby().execute(transferData).get();
                // Keeps the label text before any earlier " with " suffix and appends the stop
                // count. For example, "Over 42 schools in this area" becomes "Over 42 schools in
                // this area with 7 bus stops in this area.", and a second call replaces that
                // suffix instead of stacking another.
                txtNoOfSchools.setText(txtNoOfSchools.getText().toString().split(" with ")[0] + " with " + busStops.size() + " bus stops in this area.");
            }
            if (display) {
                displayBusStops(busStops, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displaySingleSchool(School s, boolean clear, boolean move) {
        if (clear) mMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        String nameOfPlace = s.getName();
        // Turns the school's easting and northing text into latitude at index 0 and longitude at
        // index 1.
        double[] cordinateTranverse = CordinateConverter.TransverseMercatorToLatLon(Double.parseDouble(s.getEasting()), Double.parseDouble(s.getNorthing()));
        LatLng latLng = new LatLng(cordinateTranverse[0], cordinateTranverse[1]);
        markerOptions.position(latLng);
        markerOptions.title(nameOfPlace);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        Marker marker = mMap.addMarker(markerOptions);
        marker.showInfoWindow();
        // With move set, it centres on this school and zooms to 15.
        if (move) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    /**
     * Changes each School's distance in place and returns the same list, so callers may ignore the
     * return value; lastLocation must be set.
     */
    private ArrayList<School> calculateDistance(ArrayList<School> rawData) {
        // One Location is reused for every school because only its coordinates change between
        // iterations.
        Location school = new Location("");
        for (School s : rawData) {
            // latlng schools
            double[] cordinateTranverse = CordinateConverter.TransverseMercatorToLatLon(Double.parseDouble(s.getEasting()), Double.parseDouble(s.getNorthing()));
            school.setLatitude(cordinateTranverse[0]);
            school.setLongitude(cordinateTranverse[1]);
            // calculate distance
            float distance = lastLocation.distanceTo(school);
            s.setDistance(distance);
        }
        return rawData;
    }

    /**
     * Redraws every given school in red and, whatever move says, ends centred on lastLocation at
     * zoom 12, wider than the 15 used for single places.
     */
    private void displayAllSchools(List<School> schoolList, boolean move) {
        mMap.clear();
        for (School s : schoolList) {
            displaySingleSchool(s, false, move);
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
    }

    //fetch
    public void fectch_transport_nearby(boolean reFetch, boolean display) {
        // reFetch replaces transport with a fresh download that waits for its result; a failure
        // leaves the previous list in place. display draws whatever transport holds.
        if (reFetch) {
            try {
                Object[] transferData = new Object[1];
                transferData[0] = searchNearbyPlace("bus_station");
                transport = new GetNearbyPlaces().execute(transferData).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (display) {
            DisplayNearbyPlaces(transport, BitmapDescriptorFactory.HUE_BLUE);
        }
    }

    /**
     * reFetch downloads schools in a box around lastLocation, caches them and re-attaches the
     * spinner listeners. type and filter then choose an optional filter over the cache, comparator
     * sorts the result, and display decides whether markers are redrawn; the bottom-sheet list is
     * rebuilt every time. Any exception ends the call silently.
     */
    public void fectch_school_nearby(Comparator comparator, boolean reFetch, boolean display, String type, String filter) {
        try {
            if (reFetch) {
                // The box is radius either side of the converted position on both axes; with the
                // default 5000, an easting of 530000 gives bounds from 525000 to 535000.
                double[] cordinateTranverse = CordinateConverter.LatLonToTransverseMercator(lastLocation.getLatitude(), lastLocation.getLongitude());
                String url = getDataInDatabase("select s.URN,s.EstablishmentName,l.Street,l.Northing,l.Easting," +
                        "t.TypeOfEstablishment,p.PhaseOfEducation,r.OfstedRating from school s " +
                        "inner join Location l on s.URN = l.URN left join TypeOfEstablishment t on t.ID = s.TypeOfEstablishment " +
                        "left join PhaseOfEducation p on s.PhaseOfEducation = p.id left join Rating r on s.OfstedRating = r.id" +
                        " where l.Easting >=" + (cordinateTranverse[0] - radius) + " and l.Easting <= " + (cordinateTranverse[0] + radius) + " and l.Northing>=" + (cordinateTranverse[1] - radius) +
                        " and l.Northing<= " + (cordinateTranverse[1] + radius) + " limit 1000");
                Object[] transferData = new Object[1];
                transferData[0] = url;

                try {
                    // If the task is interrupted or fails, the trace is printed and dataList keeps
                    // its earlier value.
                    dataList = (ArrayList<School>) new GetSchoolsForMap().execute(transferData).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Distances are filled in before filtering and sorting because the radius filter
                // below compares them.
                calculateDistance(dataList);
                txtNoOfSchools.setText("Over " + dataList.size() + " schools in this area");
                mapFilterCriteria = new MapFilterCriteria(bottomsheet.getContext(), bottomsheet, dataList);
                // Spinners and their listeners are looked up and attached again on every refetch,
                // so the fields hold them only after the first refetch.
                spinnerSort = getView().findViewById(R.id.spinner_sort_by);

                spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 1 sorts by name and 2 by distance; any other position changes
                        // nothing.
                        if (position == 1) {
                            fectch_school_nearby(SchoolComparator.sortByName(), false, true, null, null);
                        }
                        if (position == 2) {
                            fectch_school_nearby(SchoolComparator.sortByDistance(), false, true, null, null);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinnerType = getView().findViewById(R.id.spinner_filter_type);
                spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // These type strings must match the case labels of the switch below;
                        // position 0 is ignored.
                        final String type = "Type";
                        String filter = parent.getItemAtPosition(position).toString();
                        if (position == 0) {
                            return;
                        }
                        fectch_school_nearby(SchoolComparator.sortByDistance(), false, true, type, filter);
                    }
                });

                spinnerPhase = getView().findViewById(R.id.spinner_filter_phrase);
                spinnerPhase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        final String type = "Phrase";
                        String filter = parent.getItemAtPosition(position).toString();
                        if (position == 0) {
                            return;
                        }
                        fectch_school_nearby(SchoolComparator.sortByDistance(), false, true, type, filter);
                    }
                });

                spinnerRating = getView().findViewById(R.id.spinner_filter_rating);
                spinnerRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        final String type = "Rating";
                        String filter = parent.getItemAtPosition(position).toString();
                        if (position == 0) {
                            return;
                        }
                        fectch_school_nearby(SchoolComparator.sortByDistance(), false, true, type, filter);
                    }
                });

                spinnerRadius = getView().findViewById(R.id.spinner_radius);
                spinnerRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        final String type = "Radius";
                        if (position == 0) {
                            return;
                        }
                        // the refetch reads the new radius
                        radius = Integer.parseInt(parent.getItemAtPosition(position).toString().split("km")[0]) * 1000;
                        // Passes the spinner position as text; the Radius case reads
                        // R.array.map_radius at that index, so the spinner entries must follow
                        // that array's order. An entry such as "3km" becomes 3000 metres.
                        fectch_school_nearby(SchoolComparator.sortByDistance(), true, true, type, String.valueOf(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            // With type null, output is dataList itself, so the sort below reorders the cache in
            // place and that order carries into later calls.
            ArrayList<School> output = dataList;
            ArrayList<School> temp = new ArrayList<>();
            if (type != null) {
                switch (type) {
                    case "Type":
                        for (School s : dataList
                        ) {
                            // Matching ignores letter case.
                            if (s.getSchoolType().equalsIgnoreCase(filter)) {
                                temp.add(s);
                            }
                        }
                        break;
                    case "Phrase":
                        for (School s : dataList
                        ) {
                            if (s.getPhaseOfEducation().equalsIgnoreCase(filter)) {
                                temp.add(s);
                            }
                        }
                        break;
                    case "Rating":
                        for (School s : dataList
                        ) {
                            if (s.getOfstedRating().equalsIgnoreCase(filter)) {
                                temp.add(s);
                            }
                        }
                        break;
                    case "Radius":
                        try {
                            String[] radiusArr = getResources().getStringArray(R.array.map_radius);
                            // For example, an array entry "5km" splits to "5", which gives meter
                            // 5000 and also sets radius.
                            String rawRadius = radiusArr[Integer.parseInt(filter)].split("km")[0];
                            int meter = Integer.parseInt(rawRadius) * 1000;
                            radius = meter;
                            for (School s : dataList
                            ) {
                                // Strictly less, so a school at exactly the radius is left out.
                                if (s.getDistance() < meter) {
                                    temp.add(s);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // If any step above throws, temp keeps what was collected so far, and that
                        // becomes the output.
                        break;
                    default:
                        break;
                }
                output = temp;
            }
            // Applies the raw comparator to whichever list was chosen.
            output.sort(comparator);
            if (display) {
                displayAllSchools(output, false);
            }
            // Built from the filtered and sorted output with lastLocation; a tap hides the sheet
            // and shows only that school, centred and zoomed.
            final CustomBottomSheetAdapter bottomSheetAdapter = new CustomBottomSheetAdapter(output, getContext(), lastLocation);
            listView.setAdapter(bottomSheetAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    School s = bottomSheetAdapter.getItem(position);
                    behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
                    displaySingleSchool(s, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Creates locationManager, which the location code relies on, and offers the settings dialog
     * when GPS is off. It then tries the same camera, town and school steps as updateLocation;
     * failures from a null map or location are swallowed.
     */
    public void statusCheck() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()), 14));
            getTown();
            fectch_school_nearby(SchoolComparator.sortByDistance(), true, false, null, null);
        } catch (Exception e) {
        }
    }

    private void buildAlertMessageNoGps() {
        // Cannot be dismissed by tapping outside; Yes opens the system location settings, and No
        // only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs only with fine permission. It prefers the last GPS fix and falls back to the network
     * fix; if both are null, moveCamera throws and the later steps are skipped.
     */
    private void updateLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            try {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()), 14));
                getTown();
                fectch_school_nearby(SchoolComparator.sortByDistance(), true, false, null, null);
            } catch (Exception e) {
            }
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard for whichever view has focus and clears that focus; nothing happens
        // when no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful autocomplete result is handled; a cancelled search leaves the map
        // unchanged.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == Activity.RESULT_OK) {
            final Place place = PlaceAutocomplete.getPlace(getContext(), data);
            searchBar.setText(place.getName());
            try {
                mMap.clear();

                Object[] transferData = new Object[3];
                // Passes the map, the search URL and the tag "place" to GetLocation in that order;
                // get() waits for the marker it returns.
                transferData[0] = mMap;
                transferData[1] = searchPlace(place.getName().toString());
                transferData[2] = "place";
                MarkerOptions markerOptions = new GetLocation().execute(transferData).get();
                Location location = new Location("");
                location.setLatitude(markerOptions.getPosition().latitude);
                location.setLongitude(markerOptions.getPosition().longitude);
                // Replacing lastLocation moves later searches, distances and bus-stop boxes to the
                // chosen place until a new device fix overwrites it.
                lastLocation = location;
                displayPlace(markerOptions, true, true);
                getTown();
                fectch_school_nearby(SchoolComparator.sortByDistance(), true, false, null, null);
                hideKeyboard();
            } catch (Exception e) {
                // Any failure during lookup, display or refetch ends up here and shows a retry
                // message with the place name.
                Toast.makeText(getContext(), "Searching for '" + place.getName().toString() + "' failed, please try again" , Toast.LENGTH_SHORT).show();
            }
        }
    }
}

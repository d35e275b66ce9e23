/*
 * Hosts the app's single content area (flContent) and swaps fragments into it from the navigation
 * drawer, opening on the map. It also receives the click handlers that layouts bind to buttons
 * inside criteria boxes and school rows. Each handler climbs three parents from the button to
 * reach its box. It then matches that box by reference against the view arrays of SearchFragment,
 * SearchResultsFragment or FavouritesFragment, and acts on the entry at the same index. Favourite
 * schools are kept as URN strings in a static list that FavouritesFragment reads to build its
 * query. When location permission is granted, the activity schedules a fresh start of itself and
 * finishes.
 */
package com.dallavex.team11_demo.demo.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavex.team11_demo.demo.Fragments.FavouritesFragment;
import com.dallavex.team11_demo.demo.Fragments.MapFragment;
import com.dallavex.team11_demo.demo.Fragments.SearchFragment;
import com.dallavex.team11_demo.demo.Fragments.SearchResultsFragment;
import com.dallavex.team11_demo.demo.Fragments.ViewSchoolInfoFragment;
import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.entity.School;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // UI FRAGMENTS
    private MapFragment mapFragment;
    /**
     * Fragments are created on first use and kept in these fields, so opening a screen again from
     * the drawer reuses the same instance.
     */
    private SearchFragment searchFragment;
    /**
     * Replaced on every search; the result-row handlers read rows and schools from the latest
     * instance, so a search must have run before they are used.
     */
    private SearchResultsFragment searchResultsFragment;
    private FavouritesFragment favouriteFragment;
    /**
     * All fragment swaps in this class go through this one manager, always into R.id.flContent.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private ViewSchoolInfoFragment viewSchoolInfo;
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int Request_User_Location_Code = 99;

    //Array List To Store Favourite school URN's
    public static ArrayList<String> favourites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set Up Nav Bar
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // syncState after registering the listener matches the toggle's indicator to whether the
        // drawer is already open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Set default fragment as map
        mapFragment = new MapFragment();
        // The first map is not added to the back stack, so Back from it leaves the activity.
        fragmentManager.beginTransaction().replace(R.id.flContent, mapFragment).commit();

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back first closes an open drawer; only when the drawer is closed does the default
        // handling pop the fragment back stack or finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item is consumed with no further action; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // A fragment seen before is swapped in with no back stack entry, while the first visit
        // creates it and records a named entry, so only a first visit can be undone with Back.
        if (id == R.id.nav_camera) {
            if(mapFragment != null) {
                fragmentManager.beginTransaction().replace(R.id.flContent, mapFragment).commit();
            }
            else {
                mapFragment = new MapFragment();
                fragmentManager.beginTransaction().replace(R.id.flContent, mapFragment).addToBackStack("map").commit();
            }
        } else if (id == R.id.nav_gallery) {
            if(searchFragment != null) {
                fragmentManager.beginTransaction().replace(R.id.flContent, searchFragment).commit();
            }
            else {
                searchFragment = new SearchFragment();
                fragmentManager.beginTransaction().replace(R.id.flContent, searchFragment).addToBackStack("search").commit();
            }

        } else if (id == R.id.nav_slideshow) {

        } else if (id == R.id.nav_manage) {
            if(favouriteFragment != null) {
                fragmentManager.beginTransaction().replace(R.id.flContent, favouriteFragment).commit();
            }
            else {
                favouriteFragment = new FavouritesFragment();
                fragmentManager.beginTransaction().replace(R.id.flContent, favouriteFragment).addToBackStack("favourite").commit();
            }

        }

        // The drawer closes for every item, including ones that change nothing, and returning true
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    // Method Bound to the "X" button in each criteria box
    public void clearCriteria(View button) {
        // The box is the button's great-grandparent, so this depends on the button sitting exactly
        // three levels inside the criteria box layout.
        View box = (View) button.getParent().getParent().getParent();

        for (int i = 0; i < SearchFragment.boxesUsed.length; i++) {
            // Boxes are matched by reference; the matching box is hidden rather than removed, and
            // its index tells SearchFragment which criterion to delete.
            if (box == SearchFragment.boxesUsed[i]) {
                SearchFragment.boxesUsed[i].setVisibility(View.INVISIBLE);
                searchFragment.deleteCriteria(i);
            }
        }
    }

    // Method Bound to the search button on Search Page
    public void search(View view) {

        // Nothing happens when no criterion is set.
        if (SearchFragment.noOfCriteria != 0) {

            Bundle args = new Bundle();

            // Slots follow boxesUsed indexes, so boxesUsed.length must not exceed
            // getMaxCriteria().
            String[] selection = new String[SearchFragment.getMaxCriteria()];

            // Encode the Spinner Values and TextViews into a single string to be broken down by API
            for (int i = 0; i < SearchFragment.boxesUsed.length; i++) {

                // A box named Gender with Mixed selected gives the slot "Gender,Mixed"; an empty
                // slot gets the literal "NULL", so the results fragment always receives a
                // full-length array.
                if (SearchFragment.boxesUsed[i] != null) {
                    TextView cName = SearchFragment.boxesUsed[i].findViewById(R.id.criteriaName);  // Name
                    Spinner cSpinner = SearchFragment.boxesUsed[i].findViewById(R.id.spinner); // Value
                    selection[i] = cName.getText().toString() + ","+ cSpinner.getSelectedItem().toString();
                    Log.d("RMAS", "search string: "+selection[i].toString());
                }
                else {
                    selection[i] = "NULL";
                }

            }
            args.putStringArray("Criteria",selection);
            searchResultsFragment = new SearchResultsFragment();
            searchResultsFragment.setArguments(args);
            // A new results fragment is made per search and put on the back stack, so Back returns
            // to the search screen.
            fragmentManager.beginTransaction().replace(R.id.flContent, searchResultsFragment).addToBackStack(null).commit();
            // The criteria strings are already copied into args, so clearing the search screen's
            // criteria here does not change the pending results.
            searchFragment.resetCriteriaUsed();
        }

    }

    /**
     * Opens the details of the school whose result row holds the clicked button; the row's
     * position in getSchools() is the index into the results' school list.
     */
    public void ViewSchool(View button) {
        View box = (View) button.getParent().getParent().getParent();

        // stores the bundle to attach to any necessary fragments
        Bundle args = new Bundle();
        // saves the view state of the search results fragment for when user returns from viewSchool Fragment
        searchResultsFragment.saveViewState();

        for (int i = 0; i < searchResultsFragment.getSchools().length; i++) {

            if (box == searchResultsFragment.getSchools()[i]) {
                openSchoolInfo(args, searchResultsFragment.getSchoolObject(i));
            }

        }
    }

    /**
     * Favourites-screen counterpart of ViewSchool; no view state is saved, and FavouritesFragment
     * reloads its list in onViewCreated when Back returns to it.
     */
    public void ViewSchoolf(View button) {
        View box = (View) button.getParent().getParent().getParent();

        // stores the bundle to attach to any necessary fragments
        Bundle args = new Bundle();

        for (int i = 0; i < favouriteFragment.getSchools().length; i++) {
            if (box == favouriteFragment.getSchools()[i]) {
                openSchoolInfo(args, favouriteFragment.getSchoolObject(i));
            }
        }
    }

    // Shows the school's details in ViewSchoolInfoFragment, with back returning to this screen
    private void openSchoolInfo(Bundle args, School school) {
        viewSchoolInfo = new ViewSchoolInfoFragment();
        args.putParcelable("SchoolInfo", school);
        viewSchoolInfo.setArguments(args);
        fragmentManager.beginTransaction().replace(R.id.flContent, viewSchoolInfo).addToBackStack(null).commit();
    }

    /**
     * Toggles the clicked result's URN in favourites and swaps the button icon. A URN already in
     * the list is removed and the outline icon set; otherwise the URN is appended and the selected
     * icon set.
     */
    public void favouriteBtn(View button) {
        ImageButton favBtn = (ImageButton) button;
        View box = (View) button.getParent().getParent().getParent();
        // Stays true unless the URN is found, which stops a URN removed in this click from being
        // added straight back.
        boolean add = true;

        Log.d("RMAS", "favouriteBtn: getschool Length" + searchResultsFragment.getSchools().length);

        // The school name is read only for the log line.
        TextView name = box.findViewById(R.id.SchoolName);
        Log.d("RMAS", "Box school name: " + name.getText());

        for (int i = 0; i < searchResultsFragment.getSchools().length; i++) {
            if (box == searchResultsFragment.getSchools()[i]) {

                School school = searchResultsFragment.getSchoolObject(i);

                // URNs are compared by value: with favourites [101, 202] and school 202, the entry
                // 202 is removed, leaving [101], and the add below is skipped.
                for (int j = 0; j < favourites.size(); j++) {
                    if (school.getURN().equals(favourites.get(j))) {
                        add = false;
                        Log.d("RMAS", "Delete from favourite ");
                        favourites.remove(j);
                        favBtn.setImageResource(R.drawable.favourite_logo);
                        Toast.makeText(getApplicationContext(), "Removed!", Toast.LENGTH_SHORT).show();
                    }
                }
                if(add) {
                    favourites.add(school.getURN());
                    Log.d("RMAS", "Added to favourite ");
                    favBtn.setImageResource(R.drawable.favourite_selected_logo);
                        Toast.makeText(getApplicationContext(), "Added!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        Log.d("RMAS", "favouriteBtn: " + favourites);

    }

    /**
     * Same toggle for rows on the favourites screen; removing a favourite only changes the icon,
     * and the row stays until the screen is rebuilt.
     */
    public void favouriteBtnf(View button) {
        ImageButton favBtn = (ImageButton) button;
        View box = (View) button.getParent().getParent().getParent();
        boolean add = true;

        Log.d("RMAS", "favouriteBtn: getschool Length" + favouriteFragment.getSchools().length);

        TextView name = box.findViewById(R.id.SchoolName);
        Log.d("RMAS", "Box school name: " + name.getText());

        for (int i = 0; i < favouriteFragment.getSchools().length; i++) {
            if (box == favouriteFragment.getSchools()[i]) {

                School school = favouriteFragment.getSchoolObject(i);

                for (int j = 0; j < favourites.size(); j++) {
                    if (school.getURN().equals(favourites.get(j))) {
                        add = false;
                        Log.d("RMAS", "Delete from favourite ");
                        favourites.remove(j);
                        favBtn.setImageResource(R.drawable.favourite_logo);
                        Toast.makeText(getApplicationContext(), "Removed!", Toast.LENGTH_SHORT).show();
                    }
                }
                if(add) {
                    favourites.add(school.getURN());
                    Log.d("RMAS", "Added to favourite ");
                    favBtn.setImageResource(R.drawable.favourite_selected_logo);
                    Toast.makeText(getApplicationContext(), "Added!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        Log.d("RMAS", "favouriteBtn: " + favourites);

    }

    // Once location permission is granted, schedules a relaunch of this activity
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Only the location request code is handled; an empty grantResults, as when the request is
        // interrupted, counts as denied.
        switch (requestCode) {
            case Request_User_Location_Code:
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"Restarting the application",Toast.LENGTH_LONG).show();
                    // Permission is checked again against the application context before the
                    // restart is scheduled.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Intent mStartActivity = new Intent(this, MainActivity.class);
                    // Fixed request code for the relaunch PendingIntent; FLAG_CANCEL_CURRENT
                    // cancels any earlier one with the same code and intent before this one is
                    // created.
                    int mPendingIntentId = 123456;
                    PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
                    // An RTC trigger time of 0 is already past, so AlarmManager delivers the
                    // intent at once; finish() then closes this instance, and the relaunched one
                    // starts with the permission in place.
                    mgr.set(AlarmManager.RTC, 0, mPendingIntent);
                    finish();
                    }
                }
                else {
                    // Permission denied
                    Toast.makeText(getApplicationContext(),
                            "Permission Denied...",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                return;
        }
    }
}

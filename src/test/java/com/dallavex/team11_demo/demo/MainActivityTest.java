/*
 * Robolectric tests of MainActivity's frame. They check that the map is the start screen, that the
 * drawer opens from the menu button and switches screens, and how the app handles a refused or
 * granted location permission. They also cover GPS being off and the buttons' effect on the bottom
 * sheet. Each test launches through AppHost with the permission, GPS and location it needs, and
 * calls idle after each step so transactions and animations finish.
 */
package com.dallavex.team11_demo.demo;

import static com.dallavex.team11_demo.demo.AppHost.OXFORD;
import static com.dallavex.team11_demo.demo.AppHost.click;
import static com.dallavex.team11_demo.demo.AppHost.idle;
import static com.dallavex.team11_demo.demo.AppHost.launch;
import static com.dallavex.team11_demo.demo.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.dallavex.team11_demo.demo.Fragments.BottomSheetBehaviorGoogleMapsLike;
import com.dallavex.team11_demo.demo.Fragments.FavouritesFragment;
import com.dallavex.team11_demo.demo.Fragments.MapFragment;
import com.dallavex.team11_demo.demo.Fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One array serves both as the expected requested permission and as the permissions argument
     * of the hand-fed results.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void startShowsTheMapWithTheDrawerClosed() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        assertTrue(screen(activity) instanceof MapFragment);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerOpensFromTheMenuButtonAndShowsEachScreen() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        click(activity.findViewById(R.id.menu_button));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it; the activity isn't finishing.
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // performIdentifierAction runs the menu item as a tap would; idle lets the fragment change
        // commit.
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        idle();
        assertTrue(screen(activity) instanceof SearchFragment);
        navigation.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        idle();
        assertTrue(screen(activity) instanceof FavouritesFragment);
        navigation.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        idle();
        assertTrue(screen(activity) instanceof MapFragment);
        // Choosing a screen from the menu leaves the drawer closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void mapAsksForTheLocationPermissionAndRestartsOnceGranted() throws Exception {
        // Launching without the permission makes the map request fine location.
        MainActivity activity = launch(false, true, OXFORD);
        assertEquals(FINE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Results are passed in by hand instead of through a dialog; a denial only shows a toast.
        activity.onRequestPermissionsResult(99, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied...", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow before the result arrives, as a device reports
        // it once the user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        activity.onRequestPermissionsResult(99, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Restarting the application", ShadowToast.getTextOfLatestToast());
        // The restart is checked through the next scheduled alarm, whose pending intent must
        // target MainActivity.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void gpsOffAsksToEnableItAndOpensTheLocationSettings() throws Exception {
        // GPS off at launch brings up the dialog; its positive button must start the location
        // settings screen.
        MainActivity activity = launch(true, false, OXFORD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(dialog).getMessage());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void informationCollapsesTheSheetAndTheOtherButtonsLeaveIt() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        View sheet = activity.findViewById(R.id.bottom_sheet);
        BottomSheetBehaviorGoogleMapsLike<View> behavior = BottomSheetBehaviorGoogleMapsLike.from(sheet);
        // The sheet is expanded through the wrapper; a top of 0 means it reaches the top of its
        // parent.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        idle();
        assertEquals(0, sheet.getTop());
        // None of these three buttons may change the sheet's state.
        for (int id : new int[]{R.id.school_nearby, R.id.transport_nearby, R.id.clear_button}) {
            click(sheet.findViewById(id));
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        }
        click(sheet.findViewById(R.id.information));
        assertEquals(BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED, behavior.getState());
        // Collapsed, the visible part (height minus top) is 280 dp in pixels, e.g. 280 px at
        // density 1 or 560 px at density 2.
        assertEquals(sheet.getHeight() - sheet.getTop(), Math.round(280 * activity.getResources().getDisplayMetrics().density));
    }
}

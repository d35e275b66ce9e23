/*
 * Robolectric tests of favourites, driven through the search screen's helpers and AppHost. The
 * star on each result row adds or removes a school from MainActivity's static favourites list. The
 * tests check the toast, the star drawable, the list itself and the favourites screen. Since the
 * list is static, AppHost clears it at each launch so the tests don't share favourites.
 */
package com.dallavex.team11_demo.demo;

import static com.dallavex.team11_demo.demo.AppHost.OXFORD;
import static com.dallavex.team11_demo.demo.AppHost.click;
import static com.dallavex.team11_demo.demo.AppHost.idle;
import static com.dallavex.team11_demo.demo.AppHost.launch;
import static com.dallavex.team11_demo.demo.AppHost.screen;
import static com.dallavex.team11_demo.demo.SearchScreenTest.button;
import static com.dallavex.team11_demo.demo.SearchScreenTest.openDrawerItem;
import static com.dallavex.team11_demo.demo.SearchScreenTest.results;
import static com.dallavex.team11_demo.demo.SearchScreenTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.dallavex.team11_demo.demo.Fragments.FavouritesFragment;
import com.dallavex.team11_demo.demo.Fragments.ViewSchoolInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Result rows are the children of school_holder, in the order the results are listed.
     */
    private static View school(MainActivity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.school_holder)).getChildAt(index);
    }

    private static int star(MainActivity activity, int index) {
        ImageButton star = school(activity, index).findViewById(R.id.FavButton);
        // The shadow records the resource a drawable was made from, so stars are compared by
        // resource id, not by pixels.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static void clickStar(MainActivity activity, int index) {
        click(school(activity, index).findViewById(R.id.FavButton));
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteAndResultsMarkThem() throws Exception {
        MainActivity activity = search("Town", "Oxford", "Rating", "Good");
        clickStar(activity, 1);
        assertEquals("Added!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favourite_selected_logo, star(activity, 1));
        clickStar(activity, 1);
        assertEquals("Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favourite_logo, star(activity, 1));
        // Adding and then removing the same school leaves the static list empty.
        assertEquals(Arrays.asList(), MainActivity.favourites);

        clickStar(activity, 2);
        // Going back and repeating the search builds new rows. The filled star on row 2 must
        // therefore come from the favourites list, not from the old view.
        activity.onBackPressed();
        idle();
        SearchScreenTest.addCriterion(activity, "Town", "Oxford");
        SearchScreenTest.addCriterion(activity, "Rating", "Good");
        click(button(activity.findViewById(R.id.flContent), "Search"));
        assertEquals("Iffley Free School", results(activity).get(2));
        assertEquals(R.drawable.favourite_selected_logo, star(activity, 2));
        // Row 0 was never starred, so only favourited schools are marked.
        assertEquals(R.drawable.favourite_logo, star(activity, 0));
    }

    @Test
    public void favouritesScreenListsMarksRemovesAndOpensThem() throws Exception {
        MainActivity activity = search("Town", "Oxford", "Rating", "Good");
        // Iffley Free School (row 2) is starred before row 0, yet the favourites screen lists
        // Cherwell Academy first, so its order isn't the order of starring.
        clickStar(activity, 2);
        clickStar(activity, 0);
        openDrawerItem(activity, R.id.nav_manage);
        assertTrue(screen(activity) instanceof FavouritesFragment);
        assertEquals(Arrays.asList("Cherwell Academy", "Iffley Free School"), results(activity));
        assertEquals(R.drawable.favourite_selected_logo, star(activity, 0));
        assertEquals(R.drawable.favourite_selected_logo, star(activity, 1));

        // After a removal the row stays on this screen with an empty star, so the same star can be
        // clicked again to restore it.
        clickStar(activity, 0);
        assertEquals("Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favourite_logo, star(activity, 0));
        clickStar(activity, 0);
        assertEquals("Added!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favourite_selected_logo, star(activity, 0));

        // Row 1 is Iffley Free School; its View button opens the details screen for that school.
        click(button(school(activity, 1), "View"));
        assertTrue(screen(activity) instanceof ViewSchoolInfoFragment);
        assertEquals("Iffley Free School", ((TextView) activity.findViewById(R.id.Name2)).getText().toString());
    }

    @Test
    public void favouritesScreenWithNoFavouritesSaysSo() throws Exception {
        // No search and no star before this, so favourites are empty.
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_manage);
        assertTrue(screen(activity) instanceof FavouritesFragment);
        assertEquals(0, results(activity).size());
        // An empty favourites screen shows the same toast text as a search with no results.
        assertEquals("No Schools found for this criteria!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the search screen through the app's own views under Robolectric. Each test launches
 * MainActivity in Oxford, opens the search screen from the navigation drawer, adds criterion
 * boxes, picks values and presses Search. It then checks the boxes, the school rows, the toasts
 * and which fragment is shown. The static helpers keep no state of their own and work on the
 * activity they are given. They must run in the order search uses them: addCriterion needs the
 * search screen open, and results needs a search already done.
 */
package com.dallavex.team11_demo.demo;

import static com.dallavex.team11_demo.demo.AppHost.OXFORD;
import static com.dallavex.team11_demo.demo.AppHost.click;
import static com.dallavex.team11_demo.demo.AppHost.idle;
import static com.dallavex.team11_demo.demo.AppHost.items;
import static com.dallavex.team11_demo.demo.AppHost.launch;
import static com.dallavex.team11_demo.demo.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.dallavex.team11_demo.demo.Fragments.MapFragment;
import com.dallavex.team11_demo.demo.Fragments.SearchFragment;
import com.dallavex.team11_demo.demo.Fragments.SearchResultsFragment;
import com.dallavex.team11_demo.demo.Fragments.ViewSchoolInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * Performs the drawer item's action through the NavigationView's menu rather than by tapping
     * the drawer. It then idles so that the screen the action opens is in place before the caller
     * looks for its views.
     */
    static void openDrawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The button with this text, in a view that a person sees. */
    static View button(View root, String text) {
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The isShown check skips buttons inside hidden views, and the first match is returned. If
        // nothing matches, the AssertionError fails the test and names the missing text.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view instanceof Button && view.isShown()) return view;
        throw new AssertionError("no button " + text);
    }

    /**
     * Lists the criterion boxes in the holder's child order, which is the order they were added
     * in: after the first box is removed, the old second box is at index 0.
     */
    static List<View> boxes(MainActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.criteriaHolder);
        List<View> boxes = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) boxes.add(holder.getChildAt(i));
        return boxes;
    }

    /** Adds the criterion's box, and chooses the value in it where one is given. */
    static void addCriterion(MainActivity activity, String criterion, String value) {
        // If the chosen criterion is already on screen, or its values fail to load, no box is
        // added. In that case the last box below is an older one, so callers pass a null value
        // there.
        click(activity.findViewById(R.id.addCriteriaButton));
        Spinner criteria = activity.findViewById(R.id.firstCriteria);
        // The criterion is picked by its position among the spinner's items. A name missing from
        // the list gives an index of -1.
        criteria.setSelection(items(criteria).indexOf(criterion));
        idle();
        if (value != null) {
            List<View> boxes = boxes(activity);
            // Assumes that the new box is the last child of the holder.
            Spinner spinner = boxes.get(boxes.size() - 1).findViewById(R.id.spinner);
            spinner.setSelection(items(spinner).indexOf(value));
            idle();
        }
    }

    /**
     * The names are in row order, so the tests compare them as ordered lists.
     */
    static List<String> results(MainActivity activity) {
        LinearLayout holder = activity.findViewById(R.id.school_holder);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            names.add(((TextView) holder.getChildAt(i).findViewById(R.id.SchoolName)).getText().toString());
        }
        return names;
    }

    /**
     * Arguments come in criterion and value pairs. For example, ("Town", "Oxford", "Rating",
     * "Good") adds Town=Oxford at i=0 and Rating=Good at i=2. With no arguments, Search is pressed
     * with no boxes. An odd count fails at i + 1.
     */
    static MainActivity search(String... criteriaAndValues) throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_gallery);
        for (int i = 0; i < criteriaAndValues.length; i += 2) {
            addCriterion(activity, criteriaAndValues[i], criteriaAndValues[i + 1]);
        }
        // The Search button is looked for only inside the content area.
        click(button(activity.findViewById(R.id.flContent), "Search"));
        return activity;
    }

    @Test
    public void addCriteriaAddsOneBoxACriterionUpToFour() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_gallery);
        // The second Town adds no box: a criterion already shown is not added again.
        addCriterion(activity, "Town", null);
        addCriterion(activity, "Town", null);
        assertEquals(1, boxes(activity).size());
        View town = boxes(activity).get(0);
        assertEquals("Town", ((TextView) town.findViewById(R.id.criteriaName)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("Oxford", "Reading", "King's Sutton")),
                new HashSet<>(items(town.findViewById(R.id.spinner))));

        addCriterion(activity, "County", null);
        addCriterion(activity, "Rating", null);
        // With three boxes the add button stays visible; the fourth box hides it and shows the
        // toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addCriteriaButton).getVisibility());
        addCriterion(activity, "Region", null);
        assertEquals(4, boxes(activity).size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addCriteriaButton).getVisibility());
        assertEquals("Max limit reached!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itsXRemovesABoxAndFreesItsCriterion() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_gallery);
        for (String criterion : new String[]{"Town", "County", "Rating", "Region"}) addCriterion(activity, criterion, null);
        // "X" is found only inside the first box, so only that box is removed. The boxes after it
        // move up one place.
        click(button(boxes(activity).get(0), "X"));
        assertEquals(3, boxes(activity).size());
        assertEquals("County", ((TextView) boxes(activity).get(0).findViewById(R.id.criteriaName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addCriteriaButton).getVisibility());
        // Town can be added again once its box has been removed.
        addCriterion(activity, "Town", null);
        assertEquals(4, boxes(activity).size());
    }

    @Test
    public void aCriterionWhoseValuesDontLoadIsNotAdded() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_gallery);
        addCriterion(activity, "Town", null);
        String server = System.getProperty("downloadurl.server");
        // Points the download server at a port on this machine where nothing is expected to
        // answer, so loading Rating's values fails. The property is put back before the retry
        // below, so the retry can reach the server.
        System.setProperty("downloadurl.server", "http://127.0.0.1:1");
        addCriterion(activity, "Rating", null);
        System.setProperty("downloadurl.server", server);
        assertEquals(1, boxes(activity).size());
        assertEquals("Loading this criterion failed, please try again", ShadowToast.getTextOfLatestToast());

        addCriterion(activity, "Rating", null);
        // The Rating added on the retry is the second box, after Town, and it holds all four
        // ratings. A criterion that failed to load is not kept as taken.
        assertEquals(new HashSet<>(Arrays.asList("Outstanding", "Good", "Requires improvement", "Inadequate")),
                new HashSet<>(items(boxes(activity).get(1).findViewById(R.id.spinner))));
    }

    @Test
    public void theSearchScreenShownAgainStartsWithNoCriteria() throws Exception {
        MainActivity activity = launch(true, true, OXFORD);
        openDrawerItem(activity, R.id.nav_gallery);
        addCriterion(activity, "Town", null);
        addCriterion(activity, "County", null);
        // Leaving for another screen and coming back clears the boxes and frees all four criteria.
        openDrawerItem(activity, R.id.nav_camera);
        openDrawerItem(activity, R.id.nav_gallery);
        assertEquals(0, boxes(activity).size());
        for (String criterion : new String[]{"Town", "County", "Rating", "Region"}) addCriterion(activity, criterion, null);
        assertEquals(4, boxes(activity).size());
    }

    @Test
    public void theAppStartsAgainWhenTheSystemEndedItsProcessOnTheResults() throws Exception {
        search("Town", "Oxford", "Rating", "Good");
        // After the process is ended while the results are shown, the restored app opens on the
        // map, not the results.
        assertTrue(screen(AppHost.restoreAfterProcessDeath()) instanceof MapFragment);
    }

    @Test
    public void searchListsTheSchoolsThatMatchEveryBox() throws Exception {
        MainActivity activity = search("Town", "Oxford", "Rating", "Good");
        assertTrue(screen(activity) instanceof SearchResultsFragment);
        assertEquals(Arrays.asList("Cherwell Academy", "Headington Girls School", "Iffley Free School"), results(activity));

        activity = search();
        // Search with no boxes stays on the search screen.
        assertTrue(screen(activity) instanceof SearchFragment);

        activity = search("Town", "Reading", "Rating", "Inadequate");
        // A search that matches nothing leaves no rows and shows a toast.
        assertEquals(0, results(activity).size());
        assertEquals("No Schools found for this criteria!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyBoxAndAValueWithAQuoteMakeTheQuery() throws Exception {
        // The extra Religion and Phase boxes narrow Oxford's Good schools down to one: each box is
        // applied to the search.
        MainActivity activity = search("Town", "Oxford", "Rating", "Good", "Religion", "None",
                "Phase Of Education", "Primary");
        assertEquals(Arrays.asList("Iffley Free School"), results(activity));

        // The apostrophe in the value goes into the search unchanged, and it still finds exactly
        // that school.
        activity = search("Town", "King's Sutton");
        assertEquals(Arrays.asList("King's Sutton Primary School"), results(activity));
    }

    @Test
    public void viewShowsTheSchoolsDetailsAndBackReturnsToTheResults() throws Exception {
        MainActivity activity = search("Town", "Oxford", "Rating", "Good");
        // Searches the whole window from the root, so this presses the first shown "View" button,
        // which belongs to the first result.
        click(button(activity.findViewById(R.id.school_holder).getRootView(), "View"));
        assertTrue(screen(activity) instanceof ViewSchoolInfoFragment);
        List<String> details = new ArrayList<>();
        for (int id : new int[]{R.id.Name2, R.id.Rating2, R.id.Phase2, R.id.Type2, R.id.Gender2, R.id.Pupils2,
                R.id.Religion2, R.id.Town2, R.id.County2, R.id.Region2}) {
            details.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("Cherwell Academy", "Good", "Secondary", "Academy converter", "Mixed", "1150",
                "None", "Oxford", "Oxfordshire", "South-East England and South London"), details);

        // Back from the details shows the same results, in the same order, without searching
        // again.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof SearchResultsFragment);
        assertEquals(Arrays.asList("Cherwell Academy", "Headington Girls School", "Iffley Free School"), results(activity));
    }
}

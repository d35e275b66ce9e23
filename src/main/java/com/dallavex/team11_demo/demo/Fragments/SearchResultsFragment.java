/*
 * Shows the schools that match up to the maximum number of search criteria. Each entry of the
 * "Criteria" argument is either "NULL" or a "name,value" pair. splitStrings separates these into
 * parallel arrays, getUrlByCriteria turns the used pairs into an SQL WHERE clause inside a request
 * URL, and getSchoolsByCriteria waits on a background task for the matching School list and
 * inflates one box per school. The schools array and schoolList share indices, so box i shows list
 * entry i, and getSchoolObject and loadFavourites rely on that. saveViewState keeps the current
 * view so that a later onCreateView reuses it and onViewCreated skips the fetch.
 */
package com.dallavex.team11_demo.demo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavex.team11_demo.demo.Activity.MainActivity;
import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.database.GetSchoolsForSearch;
import com.dallavex.team11_demo.demo.entity.School;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {

    /**
     * criterias and answers are parallel arrays, so index i of each comes from argument entry i.
     */
    private String[] criterias;
    private String[] answers;
    private LayoutInflater li;
    private LinearLayout schoolHolder;
    private View viewState;
    /**
     * Holds one inflated box per school, at the same index as schoolList; the starting size is
     * replaced once results arrive.
     */
    private View[] schools;
    private List<School> schoolList;

    public SearchResultsFragment() {
        super();
        // Both arrays are sized by SearchFragment.getMaxCriteria(), so the Criteria argument must
        // hold no more entries than that or splitStrings writes past their end.
        criterias = new String[SearchFragment.getMaxCriteria()];
        answers = new String[SearchFragment.getMaxCriteria()];
        schools = new View[11];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the view, reusing the saved view if there is one, and reads the criteria.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = null;
        // A saved view is returned as it is, together with the school boxes already added to it.
        if (viewState != null) {
            view = viewState;
        } else {
            view = inflater.inflate(R.layout.activity_search_results, container, false);
        }

        view.setId(View.generateViewId());
        // Get information.
        String[] arrayResult = getArguments().getStringArray("Criteria");
        // The criteria are read again on every view creation, even when the saved view is reused.
        splitStrings(arrayResult);

        // The inflater is kept for the school boxes that getSchoolsByCriteria adds later.
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        schoolHolder = getView().findViewById(R.id.school_holder);
        Log.d("RMAS", "check schoolHolder: " + schoolHolder.toString());
        Toolbar titleBar = getView().findViewById(R.id.toolbar2);
        titleBar.setTitle("Search Results");
        // Only a fresh view is filled; a reused view already holds its boxes, so fetching again
        // would add a second set.
        if (viewState == null) {
            getUrlByCriteria();
        }
    }


    /**
     * Used to split the criteria and answer up into separate data.
     * @param criteria received from SearchFragment.
     */
    private void splitStrings(String[] criteria) {
        for (int i = 0; i < criteria.length; i++) {
            // "NULL" marks an unused slot, and both arrays get "NULL" at that index so
            // getUrlByCriteria adds no condition for it.
            if (criteria[i].equals("NULL")) {
                criterias[i] = "NULL";
                answers[i] = "NULL";
            } else {
                // For example, "Town,O'Neill" gives criterias[i] "Town" and answers[i] "O''Neill".
                // Only the text before a second comma is kept, and an entry with no comma has no
                // newData[1] and throws.
                String[] newData = criteria[i].split(",");
                criterias[i] = newData[0];
                // Quotes are doubled so the answer stays inside its SQL string literal.
                answers[i] = newData[1].replace("'", "''");
            }
        }
    }

    /**
     * Used to get the String URL based on the array created in splitStrings().
     * Starts off with default url and then adds the different criteria to
     * this statement.
     */
    private void getUrlByCriteria() {
        StringBuilder builder = new StringBuilder("");
        // The SQL is appended to the query string as it is, with no URL encoding.
        builder.append("http://schoolsearch.example/restapi.php?");
        builder.append("query= ");
        builder.append("SELECT s.URN, s.EstablishmentName, l.RSCRegion_name, l.County_name, l.Town, " +
                "s.NumberOfPupils, o.OfstedRating, g.Gender, r.ReligiousCharacter, " +
                "e.TypeOfEstablishment, p.PhaseOfEducation " +
                "FROM school s " +
                "inner join Location l on " +
                "s.URN = l.URN " +
                "inner join TypeOfEstablishment e on " +
                "s.TypeOfEstablishment = e.ID " +
                "inner join EntryGender g on " +
                "s.Gender = g.ID " +
                "inner join Rating o on " +
                "s.OfstedRating = o.id " +
                "inner join PhaseOfEducation p on " +
                "s.PhaseOfEducation = p.id " +
                "inner join religious r on "+
                "s.ReligiousCharacter = r.id "+
                "WHERE");
        // check counts the conditions added so far, so " AND" goes before every condition except
        // the first.
        int check = 0;
        for (int i = 0; i < criterias.length; i++) {
            if (criterias[i] != "NULL") {
                if (check > 0) {
                    builder.append(" AND");
                }
                // Each criterion name maps to one joined column. For example, Town=Leeds then
                // Rating=Good gives " l.Town='Leeds' AND o.OfstedRating='Good'". A name not listed
                // here adds no condition but still increments check.
                switch (criterias[i]) {
                    case "Town":
                        builder.append(" l.Town='" + answers[i] + "'");
                        break;
                    case "County":
                        builder.append(" l.County_name='" + answers[i] + "'");
                        break;
                    case "Rating":
                        builder.append(" o.OfstedRating='" + answers[i] + "'");
                        break;

                    case "Region":
                        builder.append(" l.RSCRegion_name='" + answers[i] + "'");
                        break;
                    case "Entry Gender":
                        builder.append(" g.Gender='" + answers[i] + "'");
                        break;
                    case "Religion":
                        builder.append(" r.ReligiousCharacter='" + answers[i] + "'");
                        break;
                    case "School Type":
                        builder.append(" e.TypeOfEstablishment='" + answers[i] + "'");
                        break;
                    case "Phase Of Education":
                        builder.append(" p.PhaseOfEducation='" + answers[i] + "'");
                        break;
                }
                check++;
            }
        }
        // Results are sorted by school name and capped at 1000 rows.
        builder.append(" ORDER BY s.EstablishmentName ASC LIMIT 1000");
        String url = builder.toString();
        Log.d("RMAS", "getSchoolsByCriteria URL: " + url);
        getSchoolsByCriteria(url);
    }

    /**
     * Receives the schools from the GetSchoolsForSearch task and adds a box for each.
     * @param query URL containing the query to run.
     */
    private void getSchoolsByCriteria(String query) {
        Object[] information = new Object[1];
        information[0] = query;
        GetSchoolsForSearch getSchoolsForSearch;
        try {
            getSchoolsForSearch = new GetSchoolsForSearch();
            getSchoolsForSearch.execute(information);
            // get() blocks the calling thread until the task finishes, and it rethrows any failure
            // inside the task, which the catch below handles.
            schoolList = getSchoolsForSearch.get();
            // The box array is resized to the number of results so that its indices match
            // schoolList.
            schools = new View[schoolList.size()];
            Log.d("RMAS", "List size" + schoolList.size());
            if (schoolList.size() == 0) {
                Toast.makeText(getContext(),"No Schools found for this criteria!",Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.d("RMAS", "AN ERROR HAPPENED ");
            // On any failure the list and the box array become empty, so the loops below do
            // nothing and no message is shown.
            schoolList = new ArrayList<>();
            schools = new View[0];
        }

        for (int i = 0; i < schools.length; i++) {
            // Boxes are inflated without a parent and added to schoolHolder in list order.
            schools[i] = li.inflate(R.layout.school_box, null);
            schools[i].setId(View.generateViewId());
            schoolHolder.addView(schools[i]);
        }
        // These calls must come after the inflate loop, because both read views from schools by
        // index.
        setSchoolNames();
        loadFavourites();
    }

    /**
     * Sets the schools names onto the boxes created for their
     * identification.
     */

    private void setSchoolNames() {
        for (int i = 0; i < schools.length; i++) {
            TextView change = schools[i].findViewById(R.id.SchoolName);
            change.setText(schoolList.get(i).getName());
        }
    }

    /**
     * Can be used to get a full School object at the location.
     * @param i location in view array.
     * @return the school at the location.
     */
    public School getSchoolObject(int i) {
        // i is a box index, which equals the list index; a value outside the list throws.
        return schoolList.get(i);
    }

    /**
     * Used to fetch the current array of schools created during this activity.
     * @return an array of schools.
     */
    public View[] getSchools() {
        // Returns the field itself, so changes made by the caller affect this fragment.
        return schools;
    }

    /**
     * Used to save the currently viewing view state.
     */
    public void saveViewState() {
        // The whole view, including its school boxes, is kept for onCreateView to reuse.
        viewState = getView();
    }

    /**
     * Used to highlight the favourites.
     */
    private void loadFavourites() {
        int j = 0;
        // Every favourite URN is compared with every school, and a match at index i marks box i's
        // favourite button. j counts matches only for the log.
        for (String fav : MainActivity.favourites) {
            for (int i = 0; i < schoolList.size(); i++) {
                Log.d("RMAS", "FavouriteURN: " + fav);
                Log.d("RMAS", "SchoolURN: " + schoolList.get(i).getURN());
                Log.d("RMAS", " ");
                if (fav.equals(schoolList.get(i).getURN())) {
                    j++;
                    ImageButton tempButton = schools[i].findViewById(R.id.FavButton);
                    tempButton.setImageResource(R.drawable.favourite_selected_logo);
                    Log.d("RMAS", "HELLO");
                }
            }
        }
        Log.d("RMAS", "URNS EQUAL: " + j);
    }
}

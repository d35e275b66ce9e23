/*
 * Shows the user's favourite schools, reusing the search results layout. When its view is created,
 * it turns the URNs in MainActivity.favourites into one query URL and fetches the matching schools
 * through GetSchoolsForSearch. It then inflates one school_box_fav row per school into
 * school_holder, marks favourite buttons as selected and fills in names. Row i of the schools
 * array and entry i of schoolList describe the same school, which MainActivity relies on when it
 * matches a clicked row by reference and calls getSchoolObject(i).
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

public class FavouritesFragment extends Fragment {

    private LinearLayout schoolHolder;
    /**
     * Sized 11 until a load replaces it with one slot per fetched school.
     */
    private View[] schools = new View[11];
    private LayoutInflater li;
    private List<School> schoolList;
    // Reuses the search results layout to list the favourite schools
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_results ,container,false);
        // A generated id gives this copy of the shared results layout its own view id.
        view.setId(View.generateViewId());
        // Kept for inflating the rows later in getSchoolsByCriteria.
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return view;
    }


    // Sets the toolbar title and loads the favourite schools
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView() is the view returned by onCreateView, so school_holder and toolbar2 come from
        // the results layout.
        schoolHolder = getView().findViewById(R.id.school_holder);
        Log.d("RMAS", "check schoolHolder: "+ schoolHolder.toString());
        Toolbar toolbar = getView().findViewById(R.id.toolbar2);
        toolbar.setTitle("Favourites");
        getUrlByCriteria();
    }

    private void getUrlByCriteria() {

        StringBuilder builder = new StringBuilder("http://schoolfinder.example/restapi.php?query= SELECT s.URN, s.EstablishmentName, l.RSCRegion_name, " +
                "l.County_name, l.Town, s.NumberOfPupils, o.OfstedRating, g.Gender, r.ReligiousCharacter, e.TypeOfEstablishment, p.PhaseOfEducation FROM school s " +
                "inner join Location l on s.URN = l.URN inner join TypeOfEstablishment e on s.TypeOfEstablishment = e.ID " +
                "inner join EntryGender g on s.Gender = g.ID " +
                "inner join Rating o on s.OfstedRating = o.id inner join PhaseOfEducation p on s.PhaseOfEducation = p.id " +
                "inner join religious r on s.ReligiousCharacter = r.id WHERE 1 = 0 OR ");

        // "1 = 0" matches no school, so with no favourites the query still reads whole and finds none
        for (String URN : MainActivity.favourites) {
            // Each favourite adds one OR term: URN 101 makes the clause "1 = 0 OR s.URN = 101 OR
            // ", and the strip below leaves "1 = 0 OR s.URN = 101" followed by spaces before ORDER
            // BY.
            builder.append("s.URN = " + URN + " OR ");
        }

        // Strip the trailing "OR"
        builder.delete((builder.length()-3), (builder.length()-1));

        // Results are sorted by name, so rows appear alphabetically, not in the order the
        // favourites were added.
        builder.append( " ORDER BY s.EstablishmentName ASC LIMIT 1000");
        String url = builder.toString();
        Log.d("hello", "getUrlByCriteria: " + url);
        getSchoolsByCriteria(url);
    }


    private void getSchoolsByCriteria(String url) {

        // The query URL is passed as the single element of the argument array.
        Object[] transferData = new Object[1];
        transferData[0] = url;

        try {
            GetSchoolsForSearch schoolFinder = new GetSchoolsForSearch();
            schoolFinder.execute(transferData);
            // get() is called straight after execute(), so the list is in hand before any row is
            // built.
            schoolList = schoolFinder.get();
            schools = new View[schoolList.size()];
            Log.d("RMAS", "List size" + schoolList.size());
            if(schoolList.size() == 0) {
                Toast.makeText(getContext(), "No Schools found for this criteria!" , Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e) {
            // Any failure leaves an empty list and no rows, so the screen stays blank and no toast
            // is shown.
            Log.d("RMAS", "AN ERROR HAPPENED ");
            schoolList = new ArrayList<>();
            schools = new View[0];
        }

        // Display them in linearlayout
        for (int i = 0; i < schools.length; i++) {
            // One row per school, so row i matches schoolList.get(i); rows are inflated with no
            // parent and then added to school_holder.
            schools[i] = li.inflate(R.layout.school_box_fav,null);
            schools[i].setId(View.generateViewId());
            schoolHolder.addView(schools[i]);
        }
        // Both steps index rows by schoolList positions, so they must run after the rows exist.
        loadFavourites();
        setSchoolNames();
    }

    private void setSchoolNames() {



        // Names are written by index, relying on schools and schoolList having equal length.
        for (int i = 0; i < schools.length; i++) {
            TextView nameBox = schools[i].findViewById(R.id.SchoolName);
            nameBox.setText(schoolList.get(i).getName());
        }
    }

    private void loadFavourites() {

        int counter = 0;

        // Every row whose URN matches a favourite gets the selected icon, and counter only feeds
        // the log; the query asked only for favourite URNs, so each returned school is expected to
        // match here.
        for (String URN : MainActivity.favourites) {
            for (int i = 0; i < schoolList.size(); i++) {

                Log.d("RMAS", "FavouriteURN: " + URN);
                Log.d("RMAS", "SchoolURN: " + schoolList.get(i).getURN());
                Log.d("RMAS", " ");

                if (URN.equals(schoolList.get(i).getURN())) {
                    counter++;
                    ImageButton favBtn = schools[i].findViewById(R.id.FavButton);
                    favBtn.setImageResource(R.drawable.favourite_selected_logo);
                    Log.d("RMAS", "HELLO");
                }
            }
        }



        Log.d("RMAS", "URNS EQUAL: " + counter);

    }

    /**
     * Row views in display order; MainActivity matches a clicked row by reference against this
     * array.
     */
    public View[] getSchools() {
        return schools;
    }

    /**
     * The index must be a row position taken from getSchools().
     */
    public School getSchoolObject(int index) {
        return schoolList.get(index);
    }
}

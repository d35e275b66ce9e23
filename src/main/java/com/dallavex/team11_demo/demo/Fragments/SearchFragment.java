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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.database.GetCriteria;

public class SearchFragment extends Fragment {

    private static ArrayAdapter entries;
    private String[] array;
    private LinearLayout criteriaHolder;
    private boolean[] criteriaUsed = new boolean[8];
    private static int maxCriteria = 4;
    private LayoutInflater li;
    public static View[] boxesUsed = new View[SearchFragment.getMaxCriteria()];
    public static int noOfCriteria = 0;
    private Spinner spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the search layout and keeps a layout inflater for the criteria boxes.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search, container, false);
        view.setId(View.generateViewId());
        li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return view;
    }


    /**
     * Used to set the title for the MainActivity toolbar and add click listeners to buttons.
     */

    @Override
    public void onViewCreated(View view, Bundle outState) {
        Toolbar titleBar = getView().findViewById(R.id.toolbar1);
        titleBar.setTitle("Search");

        final Spinner firstSpinner = view.findViewById(R.id.firstCriteria);
        Button button = view.findViewById(R.id.addCriteriaButton);
        criteriaHolder = getView().findViewById(R.id.criteriaHolder);
        // The new layout holds no boxes yet, so no criterion counts as used.
        resetCriteriaUsed();

        // Listeners.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstSpinner.performClick();
                firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos != 0) {
                            String output = parent.getItemAtPosition(pos).toString();
                            AddCriteria(output);
                            firstSpinner.setSelection(0);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        });

    }


    /**
     * Fetches the max limit of criterias
     *
     * @return the max number of criteria allowed
     */
    public static int getMaxCriteria() {
        return maxCriteria;
    }

    /**
     * Used to generate the necessary spinners and add them to the page.
     *
     * @param criteria This is the string that represents the button clicked.
     */
    private void AddCriteria(String criteria) {

        //Create the next layout and add it to the page.
        boolean add = false;


        switch (criteria) {
            case "Town":
                if (!criteriaUsed[0]) {
                    String query = "select DISTINCT Name from town";
                    add = getCriteriaArray(query, "Name");
                    criteriaUsed[0] = add;
                }
                break;
            case "County":
                if (!criteriaUsed[1]) {
                    String query = "select DISTINCT CountyName from county";
                    add = getCriteriaArray(query, "CountyName");
                    criteriaUsed[1] = add;
                }
                break;
            case "Rating":
                if (!criteriaUsed[2]) {
                    String query = "select DISTINCT OfstedRating from Rating";
                    add = getCriteriaArray(query, "OfstedRating");
                    criteriaUsed[2] = add;
                }
                break;

            case "Region":
                if (!criteriaUsed[3]) {
                    String query = "select DISTINCT RSCRegion_name from Location WHERE RSCRegion_name IS NOT NULL";
                    add = getCriteriaArray(query, "RSCRegion_name");
                    criteriaUsed[3] = add;
                }
                break;
            case "Entry Gender":
                if (!criteriaUsed[4]) {
                    String query = "select DISTINCT Gender from EntryGender";
                    add = getCriteriaArray(query, "Gender");
                    criteriaUsed[4] = add;
                }
                break;
            case "Religion":
                if (!criteriaUsed[5]) {
                    String query = "select DISTINCT ReligiousCharacter from religious";
                    add = getCriteriaArray(query, "ReligiousCharacter");
                    criteriaUsed[5] = add;
                }
                break;
            case "School Type":
                if (!criteriaUsed[6]) {
                    String query = "select DISTINCT EstablishmentTypeGroup from EstablishmentGroup";
                    add = getCriteriaArray(query, "EstablishmentTypeGroup");
                    criteriaUsed[6] = add;
                }
                break;

            case "Phase Of Education":
                if (!criteriaUsed[7]) {
                    String query = "select DISTINCT PhaseOfEducation from PhaseOfEducation";
                    add = getCriteriaArray(query, "PhaseOfEducation");
                    criteriaUsed[7] = add;
                }
                break;
        }

        // boxesUsed only has room for maxCriteria boxes.
        if (add == true && noOfCriteria < maxCriteria) {
            addCriteriaBox(criteria);

        }

    }



    /**
     * Used to fetch necessary information for the spinner to contain.
     *
     * @param query    The SQL query that selects the values for the criteria.
     * @param criteria The column name to read the values from.
     * @return whether the values were fetched.
     */
    private boolean getCriteriaArray(String query, String criteria) {
        String url = getURL(query);
        Object[] transferData = new Object[2];
        transferData[0] = url;
        transferData[1] = criteria;
        GetCriteria criteriaGet;
        try {
            criteriaGet = new GetCriteria();
            criteriaGet.execute(transferData);
            array = criteriaGet.get();
            Log.d("RMAS", "getCriteriaArray: " + array.toString());
            entries = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, array);
            return true;
        } catch (Exception e) {
            Log.d("RMAS", "getCriteriaArray: ERROR");
            e.printStackTrace();
            Toast.makeText(getContext(), "Loading this criterion failed, please try again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Command to get a URL from all the query information.
     *
     * @param query The SQL query to send.
     * @return URL as a string.
     */

    private String getURL(String query) {
        StringBuilder builder = new StringBuilder("");
        builder.append("http://schoolsearch.example/restapi.php?");
        builder.append("query=" + query);


        Log.d("query database", "url = " + builder.toString());
        return builder.toString();
    }

    /**
     * Used to give the newly generated layout an id, and then add in the parameters needed for
     * the
     * fields, then finally adding these views to the page.
     *
     * @param criteria This is the string that represents the button clicked.
     */
    private void addCriteriaBox(String criteria) {
        int check = 0;
        while (boxesUsed[check] != null) {
            check++;
        }
        boxesUsed[check] = li.inflate(R.layout.criteria_layout, null);
        boxesUsed[check].setId(View.generateViewId());
        criteriaHolder.addView(boxesUsed[check]);

        spinner = boxesUsed[check].findViewById(R.id.spinner);
        spinner.setAdapter(entries);

        TextView criteriaName = boxesUsed[check].findViewById(R.id.criteriaName);
        criteriaName.setText(criteria);
        noOfCriteria++;


        if (noOfCriteria >= maxCriteria) {
            final Button button = getView().findViewById(R.id.addCriteriaButton);
            button.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), "Max limit reached!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Used to delete criteria from list.
     *
     * @param i location in view array.
     */
    public void deleteCriteria(int i) {
        clearCriteriaUsed(i);
        boxesUsed[i] = null;
        noOfCriteria--;
        restoreAddButton();
        reOrder();
    }

    /**
     * Used to restore the visibility of the button.
     */
    private void restoreAddButton() {
        if (noOfCriteria <= maxCriteria) {
            final Button button = getView().findViewById(R.id.addCriteriaButton);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used to reorder the views in the linear layout.
     */
    private void reOrder() {
        criteriaHolder.removeAllViews();
        for (int i = 0; i < SearchFragment.boxesUsed.length; i++) {
            if (SearchFragment.boxesUsed[i] != null) {
                criteriaHolder.addView(SearchFragment.boxesUsed[i]);
            }
        }
    }

    /**
     * Cleans the array that is used to ensure no doubles
     * @param i index in the view array
     */
    private void clearCriteriaUsed(int i) {
        TextView criteriaName = boxesUsed[i].findViewById(R.id.criteriaName);
        String name = criteriaName.getText().toString();
        switch (name) {
            case "Town":
                criteriaUsed[0] = false;
                break;
            case "County":
                criteriaUsed[1] = false;
                break;
            case "Rating":
                criteriaUsed[2] = false;
                break;
            case "Region":
                criteriaUsed[3] = false;
                break;
            case "Entry Gender":
                criteriaUsed[4] = false;
                break;
            case "Religion":
                criteriaUsed[5] = false;
                break;
            case "School Type":
                criteriaUsed[6] = false;
                break;
            case "Phase Of Education":
                criteriaUsed[7] = false;
                break;
        }
    }

    /**
     * Used to fully reset criteria used.
     */
    public void resetCriteriaUsed() {
        for (int i = 0; i < criteriaUsed.length; i++) {
            criteriaUsed[i] = false;
        }

        for (int i = 0; i < boxesUsed.length; i++) {
            boxesUsed[i] = null;

        }
        noOfCriteria = 0;
    }
}

/*
 * Shows every field of one School passed in the "SchoolInfo" parcelable argument. onCreateView
 * reads the school before it inflates the layout, and onViewCreated then copies the school's
 * fields into the labelled text views. The school must therefore be set before setAnswers runs.
 */
package com.dallavex.team11_demo.demo.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.entity.School;

public class ViewSchoolInfoFragment extends Fragment {

    /**
     * Set in onCreateView from the arguments and read only by setAnswers.
     */
    School s;


    public ViewSchoolInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reads the school from the arguments and inflates the info layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
         // The "SchoolInfo" argument must be present, or setAnswers later fails on a null school.
         s = getArguments().getParcelable("SchoolInfo");
        return inflater.inflate(R.layout.fragment_view_school_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs after onCreateView has returned the view, so getView() and s are both available.
        setAnswers();
    }


    /**
     * Used to fill in the page using information given
     * from previous activity.
     */
    private void setAnswers(){
        // Each School getter fills the text view whose id ends in 2, and the values are shown as
        // the School returns them.
        TextView name = getView().findViewById(R.id.Name2);
        name.setText(s.getName());
        TextView rating = getView().findViewById(R.id.Rating2);
        rating.setText(s.getOfstedRating());
        TextView phase = getView().findViewById(R.id.Phase2);
        phase.setText(s.getPhaseOfEducation());
        TextView type = getView().findViewById(R.id.Type2);
        type.setText(s.getSchoolType());
        TextView gender = getView().findViewById(R.id.Gender2);
        gender.setText(s.getEntryGender());
        TextView pupils = getView().findViewById(R.id.Pupils2);
        pupils.setText(s.getNoPupils());
        TextView religion = getView().findViewById(R.id.Religion2);
        religion.setText(s.getReligion());
        TextView town = getView().findViewById(R.id.Town2);
        town.setText(s.getTown());
        TextView county = getView().findViewById(R.id.County2);
        county.setText(s.getCounty());
        TextView region = getView().findViewById(R.id.Region2);
        region.setText(s.getRegion());
    }



}

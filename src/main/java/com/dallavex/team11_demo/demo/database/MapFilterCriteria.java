/*
 * Fills four spinners in a given view with filter and sort options for a list of schools. The sort
 * spinner gets a fixed list. The type, phase and rating spinners each get the distinct values of
 * one School field, gathered through a HashSet. Every list starts with a label entry that acts as
 * the spinner's heading. All of this runs once, from the constructor; the spinners do not change
 * if the school list changes later.
 */
package com.dallavex.team11_demo.demo.database;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.entity.School;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapFilterCriteria {


    private View view;
    private Context context;
    private ArrayList<School> dataList;

    private Spinner sort;
    private Spinner type;
    private Spinner phase;
    private int choice;
    private Spinner rating;

    /**
     * dataList must be non-null, and view must contain all four spinner IDs. Otherwise the loops
     * or setAdapter calls throw.
     */
    public MapFilterCriteria(Context context, View view,ArrayList<School> dataList){
        this.view = view;
        this.context = context;
        this.dataList = dataList;

        addItemsOnSpinnerSort();
        addItemsOnSpinnerType();
        addItemsOnSpinnerRating();
        addItemsOnSpinnerPhase();
    }

    public  void addItemsOnSpinnerSort(){
        sort = view.findViewById(R.id.spinner_sort_by);
        List<String> list = new ArrayList<>();
        list.add("Sort by");
        list.add("Name");
        list.add("Distance");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(dataAdapter);
    }

    public  void addItemsOnSpinnerType(){
        type = view.findViewById(R.id.spinner_filter_type);
        // The HashSet collapses repeated types to one entry, but the order in which they appear in
        // the spinner is not defined. An empty dataList leaves only the "Type" heading.
        Set<String> setType = new HashSet<>();
        for (School s : dataList){
            setType.add(s.getSchoolType());
        }
        List<String> list = new ArrayList<>();
        list.add("Type");
        list.addAll(setType);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(dataAdapter);
    }

    public void addItemsOnSpinnerPhase(){
        phase = view.findViewById(R.id.spinner_filter_phrase);
        // The values come from getPhaseOfEducation; the heading "Phrase" is shown as position 0,
        // ahead of the distinct phases.
        Set<String> setPhase = new HashSet<>();
        for (School s : dataList){
            setPhase.add(s.getPhaseOfEducation());
        }
        List<String> list = new ArrayList<>();
        list.add("Phrase");
        list.addAll(setPhase);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phase.setAdapter(dataAdapter);


    }

    public  void addItemsOnSpinnerRating(){
        rating = view.findViewById(R.id.spinner_filter_rating);
        // Each distinct Ofsted rating string appears once, after the "Rating" heading at position
        // 0. Callers reading a selection should treat position 0 as no filter.
        Set<String> setRating = new HashSet<>();
        for (School s : dataList){
            setRating.add(s.getOfstedRating());
        }
        List<String> list = new ArrayList<>();
        list.add("Rating");
        list.addAll(setRating);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rating.setAdapter(dataAdapter);

    }
}

package com.dallavex.team11_demo.demo.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of schools in the map screen's bottom sheet.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

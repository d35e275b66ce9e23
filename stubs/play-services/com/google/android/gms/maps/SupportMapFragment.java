// Stand-in for Google Play services' SupportMapFragment. Its view is a plain area with the
// my-location button (id 2) beside a view with id 1 in one RelativeLayout; the button calls the
// map's OnMyLocationButtonClickListener. getMapAsync hands the map on later, on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(getContext());
        view.setBackgroundColor(Color.rgb(200, 230, 200));
        View mapArea = new View(getContext());
        mapArea.setId(1);
        view.addView(mapArea);
        Button myLocation = new Button(getContext());
        myLocation.setId(2);
        myLocation.setText("My location");
        myLocation.setOnClickListener(v -> map.clickMyLocationButton());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        view.addView(myLocation, params);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}

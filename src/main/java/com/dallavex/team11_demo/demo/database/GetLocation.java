/*
 * A background task that downloads place data from a URL and parses it into a single MarkerOptions
 * for the caller to add to a map. The execute arguments must come in the order GoogleMap, URL
 * String, search type String; any other order fails at the casts.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

public class GetLocation extends AsyncTask<Object,String,MarkerOptions> {

    private String googleplaceData,url;
    private GoogleMap mMap;
    private String searchType;
    @Override
    protected MarkerOptions doInBackground(Object... objects) {
        mMap=(GoogleMap) objects[0];
        url= (String) objects[1];
        searchType = (String) objects[2];
        DownloadUrl downloadUrl = new DownloadUrl();
        try {
            // If this throws, the error is only printed and parseLocation receives null.
            googleplaceData=downloadUrl.ReadTheURL(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataParser dataParser = new DataParser();
        return dataParser.parseLocation(googleplaceData);
    }
}

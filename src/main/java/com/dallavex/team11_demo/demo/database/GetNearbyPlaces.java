/*
 * A background task that downloads place data from the URL given as the first execute argument and
 * parses it into a list of string maps, one map per result.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.List;

public class GetNearbyPlaces extends AsyncTask<Object,String,List<HashMap<String,String>>> {

    private String googleplaceData,url;
    private GoogleMap mMap;

    @Override
    protected List<HashMap<String, String>> doInBackground(Object... objects) {
        //URL参数通过execute()传入
        url=(String)objects[0];
        // Any Exception is caught here, not only IOException, so a failure to construct
        // DownloadUrl is also just printed. In that case parse then receives null.
        try {
            DownloadUrl downloadUrl=new DownloadUrl();
            googleplaceData = downloadUrl.ReadTheURL(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回一个HashMap的列表
        return new DataParser().parse(googleplaceData);
    }

}

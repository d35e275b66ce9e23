/*
 * A background task that downloads school records from the URL given as the first execute argument
 * and parses them, via sqlParseForMap, into School objects for map display.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import com.dallavex.team11_demo.demo.entity.School;
import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.util.List;

public class GetSchoolsForMap extends AsyncTask<Object,String,List<School>> {

    private String data;
    private String url;
    private GoogleMap mMap;
    @Override
    protected List<School> doInBackground(Object... objects) {
        //URL参数通过execute()传入
        url=(String)objects[0];

        DownloadUrl downloadUrl=new DownloadUrl();
        try{
            // On IOException the error is only printed and sqlParseForMap is still called with
            // data null.
            data= downloadUrl.ReadTheURL(url);
        }catch(IOException e) {
            e.printStackTrace();
        }

        DataParser dataParser=new DataParser();
        return dataParser.sqlParseForMap (data);
    }
}

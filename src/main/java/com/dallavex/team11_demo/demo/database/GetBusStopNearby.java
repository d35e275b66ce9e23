/*
 * A background task that downloads text from the URL given as the first execute argument and
 * parses it into BusStop objects. The resulting list becomes the task's result, delivered to
 * onPostExecute or get() on the caller's side.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import com.dallavex.team11_demo.demo.entity.BusStop;
import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.util.List;

public class GetBusStopNearby  extends AsyncTask<Object, String, List<BusStop>> {

    private String data;
    private String url;
    private GoogleMap mMap;
    @Override
    protected List<BusStop> doInBackground(Object... objects) {
        //URL参数通过execute()传入
        url=(String)objects[0];

        DownloadUrl downloadUrl=new DownloadUrl();
        try{
            // If the download throws, the error is only printed, and the parser below still runs
            // with data null.
            data= downloadUrl.ReadTheURL(url);
        }catch(IOException e) {
            e.printStackTrace();
        }

        DataParser dataParser=new DataParser();
        // The list produced by sqlParseBusStop is returned unchanged as the task result.
        List<BusStop> busStops= dataParser.sqlParseBusStop(data);
        return busStops;
    }
}

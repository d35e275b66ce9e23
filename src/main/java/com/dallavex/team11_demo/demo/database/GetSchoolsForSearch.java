/*
 * A background task that downloads school records from the URL given as the first execute argument
 * and parses them, via sqlparse, into School objects for search results.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import com.dallavex.team11_demo.demo.entity.School;

import java.io.IOException;
import java.util.List;

public class GetSchoolsForSearch extends AsyncTask<Object,String,List<School>> {

    private String data;
    private String url;

    @Override
    protected List<School> doInBackground(Object... objects) {
        //URL参数通过execute()传入
        url=(String)objects[0];

        DownloadUrl downloadUrl=new DownloadUrl();
        try{
            // On IOException the error is only printed and sqlparse is still called with data
            // null.
            data= downloadUrl.ReadTheURL(url);
        }catch(IOException e) {
            e.printStackTrace();
        }

        DataParser dataParser=new DataParser();
        return dataParser.sqlparse(data);
    }

}

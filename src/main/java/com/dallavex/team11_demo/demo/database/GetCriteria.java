/*
 * A background task that downloads JSON from a URL and extracts one column's values as a String
 * array. The execute arguments must be the URL followed by the column name, both Strings.
 */
package com.dallavex.team11_demo.demo.database;

import android.os.AsyncTask;

import java.io.IOException;

public class GetCriteria extends AsyncTask <Object, String, String[]>{
    private String jSONData;        //暂时存放数据库里整个一坨的criteria信息
    private String url;
    private String column;
    private String [] array;

    @Override
    protected String[] doInBackground(Object... objects) {
        url = (String)objects[0];
        column = (String)objects[1];

        DownloadUrl downloadUrl = new DownloadUrl();
        // Parsing sits inside the same try block as the download, so on IOException the parser is
        // skipped and the method returns null.
        try{
            //将它从数据库中的数据格式转为string格式
            jSONData = downloadUrl.ReadTheURL(url);

            //解析json文档，取出需要的column的结果，建立了一个数组
            DataParser dataP=new DataParser();
            // The column argument selects which field getCriteriaList pulls out of the downloaded
            // data.
            array = dataP.getCriteriaList(jSONData, column);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return array;
    }
}

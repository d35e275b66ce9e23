package com.dallavex.team11_demo.demo.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Reads the body of a GET on a URL. Where the system property "downloadurl.server" is set (as
 * scheme://host:port), it takes the place of every URL's scheme, host and port; path and query stay.
 */
public class DownloadUrl {

    public String ReadTheURL(String myUrl) throws IOException {
        URL url = new URL(myUrl);
        String server = System.getProperty("downloadurl.server");
        if (server != null) {
            url = new URL(server + url.getFile());
        }
        HttpURLConnection connection;
        try {
            // Spaces, quotes and the like are percent-encoded, as Android's HTTP stack does.
            connection = (HttpURLConnection) new URI(url.getProtocol(), null, url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), null).toURL().openConnection();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line).append('\n');
            }
            return data.toString();
        } finally {
            connection.disconnect();
        }
    }
}

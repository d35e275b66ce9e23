/*
 * Turns downloaded JSON text into app data. Three methods read Google answers (geocode, find-place
 * and nearby search). Four read the school database's row arrays through the shared rows() and
 * value() helpers, building BusStop and School objects or one column's values. Each call parses
 * only its own argument and the class keeps no state. Parse errors are caught, printed and not
 * rethrown.
 */
package com.dallavex.team11_demo.demo.database;

import com.dallavex.team11_demo.demo.entity.BusStop;
import com.dallavex.team11_demo.demo.entity.School;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the answers of the school database (a JSON array of rows, keyed by column name, whose values
 * are strings or null) and of Google's web services. An answer that is null (the download failed) or
 * can't be read gives an empty list, or null for parseLocation.
 */
public class DataParser {

    // Geocode answer: the town is the postal_town component, or else the locality.
    public String getTown(String jsonData) {
        // Holds the first locality met. It is returned when no component in any result is a
        // postal_town, and it stays "" when neither is found.
        String locality = "";
        try {
            JSONArray results = new JSONObject(jsonData).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONArray components = results.getJSONObject(i).getJSONArray("address_components");
                for (int j = 0; j < components.length(); j++) {
                    JSONObject component = components.getJSONObject(j);
                    // The match is on the array's JSON text with the quotes included. Types
                    // ["sublocality","political"] give text that doesn't contain "locality" in
                    // quotes, so sublocalities are skipped.
                    String types = component.getJSONArray("types").toString();
                    // A postal_town wins even when a locality came earlier. Components locality
                    // "A", then postal_town "B", give "B".
                    if (types.contains("\"postal_town\"")) {
                        return component.getString("long_name");
                    }
                    if (types.contains("\"locality\"") && locality.isEmpty()) {
                        locality = component.getString("long_name");
                    }
                }
            }
        } catch (JSONException | NullPointerException e) {
            // A failure partway through still returns any locality found before it.
            e.printStackTrace();
        }
        return locality;
    }

    // Find-place answer: a marker at the first candidate, titled with its name.
    public MarkerOptions parseLocation(String jsonData) {
        try {
            // Only the first candidate is used; an empty candidates array throws JSONException and
            // so gives null.
            JSONObject place = new JSONObject(jsonData).getJSONArray("candidates").getJSONObject(0);
            JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
            return new MarkerOptions()
                    .position(new LatLng(location.getDouble("lat"), location.getDouble("lng")))
                    .title(place.getString("name"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Nearby-search answer: place_name, vicinity, lat and lng of each place.
    public List<HashMap<String, String>> parse(String jsonData) {
        List<HashMap<String, String>> places = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(jsonData).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject place = results.getJSONObject(i);
                JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                HashMap<String, String> googlePlace = new HashMap<>();
                googlePlace.put("place_name", place.getString("name"));
                // Vicinity is optional and becomes "" when absent, while name, lat and lng are
                // required. getString keeps the coordinates as their text.
                googlePlace.put("vicinity", place.optString("vicinity"));
                googlePlace.put("lat", location.getString("lat"));
                googlePlace.put("lng", location.getString("lng"));
                places.add(googlePlace);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // One malformed place drops the whole answer rather than returning the places read
            // before it.
            places.clear();
        }
        return places;
    }

    public List<BusStop> sqlParseBusStop(String jsonData) {
        List<BusStop> busStops = new ArrayList<>();
        for (JSONObject row : rows(jsonData)) {
            // optDouble gives NaN for a missing or non-numeric lat or lon, so such a row still
            // yields a BusStop, at NaN.
            busStops.add(new BusStop(value(row, "name"), row.optDouble("lat"), row.optDouble("lon")));
        }
        return busStops;
    }

    public ArrayList<School> sqlParseForMap(String jsonData) {
        ArrayList<School> schools = new ArrayList<>();
        for (JSONObject row : rows(jsonData)) {
            // Same rows as sqlparse but a different column set: seven values for the map, with
            // Northing and Easting kept as strings.
            schools.add(new School(value(row, "URN"), value(row, "EstablishmentName"), value(row, "Northing"),
                    value(row, "Easting"), value(row, "TypeOfEstablishment"), value(row, "PhaseOfEducation"),
                    value(row, "OfstedRating")));
        }
        return schools;
    }

    public List<School> sqlparse(String jsonData) {
        List<School> schools = new ArrayList<>();
        for (JSONObject row : rows(jsonData)) {
            schools.add(new School(value(row, "URN"), value(row, "EstablishmentName"), value(row, "RSCRegion_name"),
                    value(row, "County_name"), value(row, "Town"), value(row, "NumberOfPupils"),
                    value(row, "OfstedRating"), value(row, "Gender"), value(row, "ReligiousCharacter"),
                    value(row, "TypeOfEstablishment"), value(row, "PhaseOfEducation")));
        }
        return schools;
    }

    // The values of one column, a row each.
    public String[] getCriteriaList(String jsonData, String column) {
        List<JSONObject> rows = rows(jsonData);
        // An unreadable answer gives a zero-length array, and a null cell gives a null entry.
        String[] values = new String[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(rows.get(i), column);
        }
        return values;
    }

    private static List<JSONObject> rows(String jsonData) {
        List<JSONObject> rows = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonData);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // Clearing discards rows read before the failure. An array whose third element isn't
            // an object gives an empty list, not two rows.
            rows.clear();
        }
        return rows;
    }

    private static String value(JSONObject row, String column) {
        // isNull is true both for an absent column and for a JSON null, so either becomes Java
        // null. A number becomes its text, e.g. 7 gives "7".
        return row.isNull(column) ? null : row.optString(column);
    }
}

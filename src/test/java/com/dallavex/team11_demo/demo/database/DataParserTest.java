/*
 * Checks that DataParser turns JSON text into app values. It reads the town from a geocoding
 * answer, a map marker from the first candidate of a place search, and nearby places as maps of
 * strings. It also reads database rows into School and BusStop objects and into criterion lists.
 * Last, it checks what each method returns for null or for text that can't be read as the expected
 * rows. Each test calls the parser directly on literal strings.
 */
package com.dallavex.team11_demo.demo.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallavex.team11_demo.demo.entity.BusStop;
import com.dallavex.team11_demo.demo.entity.School;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class DataParserTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own parser.
     */
    private final DataParser parser = new DataParser();

    @Test
    public void townIsThePostalTownOrElseTheLocality() {
        String both = "{\"results\":[{\"address_components\":[{\"long_name\":\"Headington\",\"types\":[\"locality\"]},"
                + "{\"long_name\":\"Oxford\",\"types\":[\"postal_town\"]}]}],\"status\":\"OK\"}";
        assertEquals("Oxford", parser.getTown(both));
        // Renaming the postal_town type to route leaves only the locality, so the town falls back
        // to Headington.
        assertEquals("Headington", parser.getTown(both.replace("postal_town", "route")));
        // A null answer gives an empty string, not null.
        assertEquals("", parser.getTown(null));
    }

    @Test
    public void locationIsAMarkerAtTheFirstCandidate() {
        MarkerOptions marker = parser.parseLocation("{\"candidates\":[{\"name\":\"Reading\",\"geometry\":"
                + "{\"location\":{\"lat\":51.45,\"lng\":-0.97}}},{\"name\":\"Other\"}],\"status\":\"OK\"}");
        assertEquals("Reading", marker.getTitle());
        assertEquals(51.45, marker.getPosition().latitude, 0);
        assertEquals(-0.97, marker.getPosition().longitude, 0);
        // An answer with no candidates, or a null answer, gives no marker.
        assertNull(parser.parseLocation("{\"candidates\":[],\"status\":\"ZERO_RESULTS\"}"));
        assertNull(parser.parseLocation(null));
    }

    @Test
    public void nearbyPlacesGiveNameVicinityAndPosition() {
        List<HashMap<String, String>> places = parser.parse("{\"results\":[{\"name\":\"Gloucester Green\","
                + "\"vicinity\":\"Oxford\",\"geometry\":{\"location\":{\"lat\":51.75,\"lng\":-1.26}}}]}");
        assertEquals(1, places.size());
        assertEquals("Gloucester Green", places.get(0).get("place_name"));
        assertEquals("Oxford", places.get(0).get("vicinity"));
        assertEquals(51.75, Double.parseDouble(places.get(0).get("lat")), 0);
        assertEquals(-1.26, Double.parseDouble(places.get(0).get("lng")), 0);
        // Text that isn't JSON gives an empty list rather than an exception.
        assertTrue(parser.parse("<html>Server error</html>").isEmpty());
    }

    @Test
    public void databaseRowsFillSchoolsBusStopsAndCriteria() {
        School forMap = parser.sqlParseForMap("[{\"URN\":\"1\",\"EstablishmentName\":\"A\",\"Street\":null,"
                + "\"Northing\":\"206000\",\"Easting\":\"451000\",\"TypeOfEstablishment\":\"Free schools\","
                + "\"PhaseOfEducation\":\"Primary\",\"OfstedRating\":null}]").get(0);
        // Easting and northing are kept as the strings from the row. The JSON null rating comes
        // back as a Java null, not the text "null".
        assertEquals("206000", forMap.getNorthing());
        assertEquals("451000", forMap.getEasting());
        assertEquals("Free schools", forMap.getSchoolType());
        assertEquals("Primary", forMap.getPhaseOfEducation());
        assertNull(forMap.getOfstedRating());

        School found = parser.sqlparse("[{\"URN\":\"2\",\"EstablishmentName\":\"B\",\"RSCRegion_name\":\"South\","
                + "\"County_name\":\"Oxfordshire\",\"Town\":\"Oxford\",\"NumberOfPupils\":\"420\",\"OfstedRating\":\"Good\","
                + "\"Gender\":\"Girls\",\"ReligiousCharacter\":\"None\",\"TypeOfEstablishment\":\"Academy converter\","
                + "\"PhaseOfEducation\":\"Secondary\"}]").get(0);
        // All eleven fields of a search row, in the same order as the expected array.
        assertArrayEquals(new String[]{"2", "B", "South", "Oxfordshire", "Oxford", "420", "Good", "Girls", "None",
                        "Academy converter", "Secondary"},
                new String[]{found.getURN(), found.getName(), found.getRegion(), found.getCounty(), found.getTown(),
                        found.getNoPupils(), found.getOfstedRating(), found.getEntryGender(), found.getReligion(),
                        found.getSchoolType(), found.getPhaseOfEducation()});

        BusStop stop = parser.sqlParseBusStop("[{\"name\":\"High Street\",\"lat\":\"51.7513\",\"lon\":\"-1.2513\"}]").get(0);
        assertEquals("High Street", stop.getName());
        // The coordinate strings are parsed to doubles.
        assertEquals(51.7513, stop.getLatitude(), 0);
        assertEquals(-1.2513, stop.getLongitude(), 0);

        // Gives the value under the named key from each row, in row order.
        assertArrayEquals(new String[]{"Oxford", "Reading"},
                parser.getCriteriaList("[{\"Name\":\"Oxford\"},{\"Name\":\"Reading\"}]", "Name"));
    }

    @Test
    public void anAnswerThatCantBeReadGivesNoRows() {
        assertTrue(parser.sqlParseForMap(null).isEmpty());
        assertTrue(parser.sqlparse("Table \"schol\" not found").isEmpty());
        // The first row lacks lat and lon, and 42 is not a row, so the whole answer gives no bus
        // stops, not even a partial list.
        assertTrue(parser.sqlParseBusStop("[{\"name\":\"A\"},42]").isEmpty());
        assertEquals(0, parser.getCriteriaList(null, "Name").length);
    }
}

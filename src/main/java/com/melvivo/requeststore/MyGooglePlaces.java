/*
 * A plain holder for one place result, filled only through its setters. Rating, opennow, latitude
 * and longitude have setters but no getters here, so they can be written but not read back through
 * this class. Name, category, vicinity and distn can be read back.
 */
package com.melvivo.requeststore;

/**
 * One place from the places search, filled by PlacesAdapter.parseGoogleParse and shown in its
 * rows.
 */
public class MyGooglePlaces {

    private String name;
    /**
     * Starts as an empty string, so getCategory returns "" rather than null until setCategory is
     * called. The other text fields start null.
     */
    private String category = "";
    private String rating;
    private String opennow;
    private String vicinity;
    private double latitude;
    private double longitude;
    /**
     * Holds whatever distance a caller sets. Nothing here derives it from latitude and longitude.
     */
    private double distn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setOpennow(String opennow) {
        this.opennow = opennow;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistn() {
        return distn;
    }

    public void setDistn(double distn) {
        this.distn = distn;
    }
}

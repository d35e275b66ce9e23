/*
 * Holds one school's record as text fields plus a numeric distance, so that it can be passed
 * between Android components as a Parcelable. Each of the three constructors fills a different
 * subset of fields and leaves the rest null. writeToParcel and the protected Parcel constructor
 * must handle the same fourteen values in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.dallavex.team11_demo.demo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class School implements Parcelable {

    /**
     * Numeric data such as pupil count, northing and easting is stored as String, so callers must
     * parse it before doing arithmetic; any field that the chosen constructor does not take stays
     * null.
     */
    private String URN, name, region, religion, county, town, noPupils, ofstedRating, entryGender, schoolType, phaseOfEducation, northing, easting;
    /**
     * Stays 0.0f after any public constructor until setDistance is called, so distance sorting is
     * only meaningful once every school has had it set.
     */
    private float distance;

    /**
     * Sets only identity and grid position; type, phase, rating and all location and demographic
     * fields remain null.
     */
    public School(String URN, String name, String northing, String easting) {
        this.URN = URN;
        this.name = name;
        this.northing = northing;
        this.easting = easting;
    }

    /**
     * Adds type, phase and rating to the grid-position form; region, county, town, pupils, gender
     * and religion stay null.
     */
    public School(String URN, String name, String northing, String easting, String schoolType, String phaseOfEducation, String ofstedRating) {
        this.URN = URN;
        this.name = name;
        this.northing = northing;
        this.easting = easting;
        this.schoolType = schoolType;
        this.phaseOfEducation = phaseOfEducation;
        this.ofstedRating = ofstedRating;
    }

    /**
     * Takes no northing or easting, so those stay null. Religion comes after entryGender here,
     * unlike the field declaration order, so callers passing arguments by position must follow
     * this signature.
     */
    public School(String URN, String name, String region, String county, String town, String noPupils, String ofstedRating, String entryGender, String religion, String schoolType, String phaseOfEducation) {
        this.URN = URN;
        this.name = name;
        this.region = region;
        this.county = county;
        this.town = town;
        this.noPupils = noPupils;
        this.ofstedRating = ofstedRating;
        this.entryGender = entryGender;
        this.religion = religion;
        this.schoolType = schoolType;
        this.phaseOfEducation = phaseOfEducation;
    }

    public String getURN() {
        return URN;
    }

    public void setURN(String URN) {
        this.URN = URN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getNoPupils() {
        return noPupils;
    }

    public void setNoPupils(String noPupils) {
        this.noPupils = noPupils;
    }

    public String getOfstedRating() {
        return ofstedRating;
    }

    public void setOfstedRating(String ofstedRating) {
        this.ofstedRating = ofstedRating;
    }

    public String getEntryGender() {
        return entryGender;
    }

    public void setEntryGender(String entryGender) {
        this.entryGender = entryGender;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public String getPhaseOfEducation() {
        return phaseOfEducation;
    }

    public void setPhaseOfEducation(String phaseOfEducation) {
        this.phaseOfEducation = phaseOfEducation;
    }

    public String getNorthing() {
        return northing;
    }

    public void setNorthing(String northing) {
        this.northing = northing;
    }

    public String getEasting() {
        return easting;
    }

    public void setEasting(String easting) {
        this.easting = easting;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.URN);
        dest.writeString(this.name);
        dest.writeString(this.region);
        dest.writeString(this.religion);
        dest.writeString(this.county);
        dest.writeString(this.town);
        dest.writeString(this.noPupils);
        dest.writeString(this.ofstedRating);
        dest.writeString(this.entryGender);
        dest.writeString(this.schoolType);
        dest.writeString(this.phaseOfEducation);
        dest.writeString(this.northing);
        dest.writeString(this.easting);
        dest.writeFloat(this.distance);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them, ending with distance, so a
     * distance set before parcelling survives the round trip.
     */
    protected School(Parcel in) {
        this.URN = in.readString();
        this.name = in.readString();
        this.region = in.readString();
        this.religion = in.readString();
        this.county = in.readString();
        this.town = in.readString();
        this.noPupils = in.readString();
        this.ofstedRating = in.readString();
        this.entryGender = in.readString();
        this.schoolType = in.readString();
        this.phaseOfEducation = in.readString();
        this.northing = in.readString();
        this.easting = in.readString();
        this.distance = in.readFloat();
    }

    /**
     * Android looks up this static field by name to unparcel School objects and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}

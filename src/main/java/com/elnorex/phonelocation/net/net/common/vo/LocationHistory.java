/*
 * Value object for one recorded position: user name, coordinates, address and time. It has a
 * no-argument constructor and a getter and setter for every field, so it can be filled one field
 * at a time.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * One recorded position of a user.
 */
public class LocationHistory {
    private String userName;
    /**
     * The accessor names are derived from these field names (getLatituide, setLogituide and so
     * on), so renaming a field means renaming its accessors too.
     */
    private double latituide;
    private double logituide;
    private String address;
    private long time;

    /**
     * Until their setters run, the Strings stay null and the numbers stay 0.
     */
    public LocationHistory() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getLatituide() {
        return latituide;
    }

    public void setLatituide(double latituide) {
        this.latituide = latituide;
    }

    public double getLogituide() {
        return logituide;
    }

    public void setLogituide(double logituide) {
        this.logituide = logituide;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

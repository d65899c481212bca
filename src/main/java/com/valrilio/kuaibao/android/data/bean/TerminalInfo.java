/*
 * Holds device and location details on top of the fields inherited from AppInfo. Every setter
 * stores its value as given with no checks, so each field stays null, zero or its initial value
 * until its setter is called.
 */
package com.valrilio.kuaibao.android.data.bean;

import android.location.Location;

public class TerminalInfo extends AppInfo {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    /**
     * Starts as "android" for every new instance; setDeviceType can replace it, null included.
     */
    private String deviceType = "android";
    private String language;
    private String manufacturer;
    private String model;
    private String osVersion;
    /**
     * A short rather than an int, so an int source such as Build.VERSION.SDK_INT must be cast
     * before it is passed to setSdk.
     */
    private short sdk;
    /**
     * Plain ints that default to 0, so a value of 0 cannot be told apart from one that was never
     * set.
     */
    private int sw;
    private int sh;
    private String networkType;
    /**
     * These place strings are independent fields: nothing here keeps them consistent with each
     * other or with location.
     */
    private String country;
    private String adminArea;
    private String locality;
    private String city;
    private String address;
    /**
     * setLocation stores the caller's Location reference itself, so later changes the caller makes
     * to that object show through getLocation.
     */
    private Location location;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public short getSdk() {
        return sdk;
    }

    public void setSdk(short sdk) {
        this.sdk = sdk;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getSh() {
        return sh;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

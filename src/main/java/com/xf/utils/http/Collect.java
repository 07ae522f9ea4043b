/*
 * A plain holder for device and network details: hardware and account identifiers, SIM data,
 * installed and running package lists, location, memory, network type, and root, emulator and VPN
 * flags. It has no logic of its own. Each field starts as null or 0 and changes only through its
 * setter, so whoever fills the object decides every format and encoding.
 */
package com.xf.utils.http;

/**
 * @Description: For information statistics of players' mobile phones and network
 */
public class Collect {
    private String deviceId;
    private String signatures;
    private String simOperator;
    private String simSerialnumber;
    /**
     * The underscore in the name carries into the accessor names getAndroid_id and setAndroid_id.
     */
    private String android_id;
    private String mac;
    private String brand;
    private String company;
    private String model;
    private String osVersion;
    /**
     * Each package list is held as a single string, so how the names are joined is fixed by
     * whoever fills the object, not here.
     */
    private String installPackages;
    private String runningPackages;
    /**
     * The location is held as one string rather than as separate numeric coordinates.
     */
    private String gps;
    private String openId;
    private String uin;
    /**
     * The three flags here are ints rather than booleans, and this class does not define which
     * values mean yes.
     */
    private int isSimulator;
    private int isVPN;
    private int isRoot;
    /**
     * The memory figure is stored as text, and this class fixes no unit for it.
     */
    private String mem;
    private String networkType;

    /**
     * Every accessor is a plain pass-through with no validation, so null and empty values are
     * stored and returned unchanged.
     */
    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getInstallPackages() {
        return installPackages;
    }

    public void setInstallPackages(String installPackages) {
        this.installPackages = installPackages;
    }

    public int getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public int getIsSimulator() {
        return isSimulator;
    }

    public void setIsSimulator(int isSimulator) {
        this.isSimulator = isSimulator;
    }

    public int getIsVPN() {
        return isVPN;
    }

    public void setIsVPN(int isVPN) {
        this.isVPN = isVPN;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getRunningPackages() {
        return runningPackages;
    }

    public void setRunningPackages(String runningPackages) {
        this.runningPackages = runningPackages;
    }

    public String getSignatures() {
        return signatures;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimSerialnumber() {
        return simSerialnumber;
    }

    public void setSimSerialnumber(String simSerialnumber) {
        this.simSerialnumber = simSerialnumber;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }
}

// Stand-in for the Baidu location SDK: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    int priority;
    String prodName;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * Milliseconds between fixes while the client runs; 0 gives fixes only at start and on request.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

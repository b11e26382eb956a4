// Stand-in for the Baidu location SDK: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String prodName) {
    }

    /**
     * Milliseconds between fixes while the client runs; 0 gives fixes only at start and on request.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

/*
 * Describes one device and its vehicle, owner and dealer details as strings, plus two flags, and
 * can be passed between Android components as a Parcelable. writeToParcel writes every field in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR is the entry
 * point Android uses to rebuild instances. The public no-argument constructor leaves every field
 * null or false, ready to be filled through the setters.
 */
package com.galvemex.car_treasure_750.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>JAVA_BEAN>>>Tbox盒子的信息</p>
 */
public class TboxInfo extends BaseModel implements Parcelable {

    private String tboxid; //盒子的编码id>>>>>>>>*①

    private String cph; //车牌号

    private String equipment; //盒子类型

    private String phone; //手机号

    private String softversion; //盒子固件版本号

    private String tboxtime; //盒子时间

    private String socketserver; //socket服务器

    private String jxsid; //经销商id

    private String jxsname; //经销商名字

    private String fwgwphone; //服务顾问的手机号

    private String fwgwname; //服务顾问的名字

    private String vin; //车辆识别号

    private String external_model; //外型

    private String show_ts;  //显示图标

    private String show_ips; //推送信息的IP

    private String is_wingcard; //""or30or10等

    private String imsi;

    private String config; //盒子支持的接口

    private String seatheating; //座椅加热

    private String gckeycode; //Gkey码

    private String iccid;

    /**
     * Kept as text in whatever form it is supplied; any date comparison needs parsing first.
     */
    private String expire_date; //过期时间>>>>>>*①

    /**
     * Both flags are written to the Parcel along with the device data, so their values carry over
     * when an instance is passed to another component.
     */
    private boolean clicked;// 是否点击
    private boolean checked;// 是否选中

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This write order is the parcel format: 22 strings in declaration order, then clicked and
        // checked as one byte each. Any field added or moved must also change the constructor's
        // reading at the same position, or every later field is read into the wrong place.
        parcel.writeString(tboxid);
        parcel.writeString(cph);
        parcel.writeString(equipment);
        parcel.writeString(phone);
        parcel.writeString(softversion);
        parcel.writeString(tboxtime);
        parcel.writeString(socketserver);
        parcel.writeString(jxsid);
        parcel.writeString(jxsname);
        parcel.writeString(fwgwphone);
        parcel.writeString(fwgwname);
        parcel.writeString(vin);
        parcel.writeString(external_model);
        parcel.writeString(show_ts);
        parcel.writeString(show_ips);
        parcel.writeString(is_wingcard);
        parcel.writeString(imsi);
        parcel.writeString(config);
        parcel.writeString(seatheating);
        parcel.writeString(gckeycode);
        parcel.writeString(iccid);
        parcel.writeString(expire_date);
        // Each flag becomes byte 1 for true or 0 for false; the reader maps any nonzero byte back
        // to true.
        parcel.writeByte((byte)(clicked ? 1 : 0));
        parcel.writeByte((byte)(checked? 1 : 0));

    }

    /**
     * Leaves all strings null and both flags false; the setters below fill the object in.
     */
    public TboxInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. CREATOR calls it with the Parcel
     * positioned at the start of this object's data.
     */
    protected TboxInfo(Parcel in) {

        tboxid = in.readString();
        cph = in.readString();
        equipment = in.readString();
        phone = in.readString();
        softversion = in.readString();
        tboxtime = in.readString();
        socketserver = in.readString();
        jxsid = in.readString();
        jxsname = in.readString();
        fwgwphone = in.readString();
        fwgwname = in.readString();
        vin = in.readString();
        external_model = in.readString();
        show_ts = in.readString();
        show_ips = in.readString();
        is_wingcard = in.readString();
        imsi = in.readString();
        config = in.readString();
        seatheating = in.readString();
        gckeycode = in.readString();
        iccid = in.readString();
        expire_date = in.readString();
        clicked = in.readByte() != 0;
        checked = in.readByte() != 0;

    }

    /**
     * Android looks for this public static field named CREATOR to rebuild the object from a
     * Parcel, so renaming it breaks unparcelling.
     */
    public static final Creator<TboxInfo> CREATOR = new Creator<TboxInfo>() {
        @Override
        public TboxInfo createFromParcel(Parcel in) {
            return new TboxInfo(in);
        }

        @Override
        public TboxInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new TboxInfo[size];
        }
    };

    /**
     * The getters and setters are plain field access with no validation, and names such as
     * getExternal_model keep the field names unchanged.
     */
    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getTboxtime() {
        return tboxtime;
    }

    public void setTboxtime(String tboxtime) {
        this.tboxtime = tboxtime;
    }

    public String getSocketserver() {
        return socketserver;
    }

    public void setSocketserver(String socketserver) {
        this.socketserver = socketserver;
    }

    public String getJxsid() {
        return jxsid;
    }

    public void setJxsid(String jxsid) {
        this.jxsid = jxsid;
    }

    public String getJxsname() {
        return jxsname;
    }

    public void setJxsname(String jxsname) {
        this.jxsname = jxsname;
    }

    public String getFwgwphone() {
        return fwgwphone;
    }

    public void setFwgwphone(String fwgwphone) {
        this.fwgwphone = fwgwphone;
    }

    public String getFwgwname() {
        return fwgwname;
    }

    public void setFwgwname(String fwgwname) {
        this.fwgwname = fwgwname;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getExternal_model() {
        return external_model;
    }

    public void setExternal_model(String external_model) {
        this.external_model = external_model;
    }

    public String getShow_ts() {
        return show_ts;
    }

    public void setShow_ts(String show_ts) {
        this.show_ts = show_ts;
    }

    public String getShow_ips() {
        return show_ips;
    }

    public void setShow_ips(String show_ips) {
        this.show_ips = show_ips;
    }

    public String getIs_wingcard() {
        return is_wingcard;
    }

    public void setIs_wingcard(String is_wingcard) {
        this.is_wingcard = is_wingcard;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getSeatheating() {
        return seatheating;
    }

    public void setSeatheating(String seatheating) {
        this.seatheating = seatheating;
    }

    public String getGckeycode() {
        return gckeycode;
    }

    public void setGckeycode(String gckeycode) {
        this.gckeycode = gckeycode;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Changes only this object; a Parcel already written from it keeps the old value.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Holds one snapshot of vehicle status that arrives as JSON, with every reading kept as a String.
 * objectFromData is the entry point: it checks the text with org.json, then lets Gson fill the
 * fields by their exact names, and callers read the values through the getters. The setters only
 * store values and apply no checks or conversion.
 */
package com.galvemex.car_treasure_750.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>响应车的当前状态
 */

public class CarState extends BaseModel {


	/**
	 * Gson matches JSON keys to these field names exactly as written, capital letters included, so
	 * renaming a field changes which key it reads; a key absent from the JSON leaves its field
	 * null.
	 */
	private String Date;

	private String Time;

    private String Engine; //1为打开，0为关闭

	private String HandBrake;//1为松开，0为拉起

	private String Brake ;//打开0为释放，1为踩下

	private String Gear;

	private String Lock;//0为解锁，1为锁车

	private String Windows ;//0为打开，1为关闭

	private String ACC;//1通电 0没通电

	private String GPS;//1定位 0 不定位

	private String Light;//0关，1开

	private String FrontDefrost;

	private String RearDefrost;

	private String ACState;
	/**
	 * 控制温度
	 */
	private String Ctmp;

	private String WindSpeed;

	private String SeatHeating;

	private String Sim;

	/**
	 * 外接电源
	 */
	private String Power;
	/**
	 * 车内温度
	 */
	private String InnerTmp;

	private String ExternalTmp;

	private String Mileage;

	private String Speed;

	private String Latitude;

	private String Longitude;

	private String Elevation;
	/**
	 * （（1：小灯；2：近光灯；4：远光灯；8,左转；16，右转；32，手刹；64，制动；128，倒挡；256,右前门；512，左前门；1024，右后门，2048，左后门，4096，后备箱盖，8192，引擎盖，16384，安全带））
	 */
	private String LightAlert;

	/**
	 * The flag value comes back as text, so it must be parsed to an integer before testing any of
	 * the power-of-two values listed above; for example, 96 holds both 32 and 64 when read bit by
	 * bit.
	 */
	public String getLightAlert() {
		return LightAlert;
	}

	public void setLightAlert(String lightAlert) {
		LightAlert = lightAlert;
	}

	/**
	 * Returns null, after printing the stack trace, when the text is not a valid JSON object,
	 * including empty text; callers must check for null before using the result.
	 */
	public static CarState objectFromData(String JsonData) {

        try {
            // Parsing with org.json first rejects malformed input with a JSONException, so only
            // well-formed object text reaches Gson; the object is then turned back into a string
            // because Gson reads from text.
            JSONObject jsonObject = new JSONObject(JsonData);
            // Gson writes the private fields directly rather than calling the setters below, so
            // logic added to a setter will not run during parsing.
            return new Gson().fromJson(jsonObject.toString(), CarState.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


	public void setEngine(String Engine) {
		this.Engine = Engine;
	}

	public void setHandBrake(String HandBrake) {
		this.HandBrake = HandBrake;
	}

	public void setBrake(String Brake) {
		this.Brake = Brake;
	}

	public void setGear(String Gear) {
		this.Gear = Gear;
	}

	public void setLock(String Lock) {
		this.Lock = Lock;
	}

	public void setWindows(String Windows) {
		this.Windows = Windows;
	}

	public void setACC(String ACC) {
		this.ACC = ACC;
	}

	public void setGPS(String GPS) {
		this.GPS = GPS;
	}

	public void setLight(String Light) {
		this.Light = Light;
	}

	public void setFrontDefrost(String FrontDefrost) {
		this.FrontDefrost = FrontDefrost;
	}

	public void setRearDefrost(String RearDefrost) {
		this.RearDefrost = RearDefrost;
	}

	public void setACState(String ACState) {
		this.ACState = ACState;
	}

	public void setCtmp(String Ctmp) {
		this.Ctmp = Ctmp;
	}

	public void setWindSpeed(String WindSpeed) {
		this.WindSpeed = WindSpeed;
	}

	public void setSeatHeating(String SeatHeating) {
		this.SeatHeating = SeatHeating;
	}

	public void setSim(String Sim) {
		this.Sim = Sim;
	}

	public void setPower(String Power) {
		this.Power = Power;
	}

	public void setInnerTmp(String InnerTmp) {
		this.InnerTmp = InnerTmp;
	}

	public void setExternalTmp(String ExternalTmp) {
		this.ExternalTmp = ExternalTmp;
	}

	public void setMileage(String Mileage) {
		this.Mileage = Mileage;
	}

	public void setDate(String Date) {
		this.Date = Date;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

	public void setSpeed(String Speed) {
		this.Speed = Speed;
	}

	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}

	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}

	public void setElevation(String Elevation) {
		this.Elevation = Elevation;
	}

	public String getEngine() {
		return Engine;
	}

	public String getHandBrake() {
		return HandBrake;
	}

	public String getBrake() {
		return Brake;
	}

	public String getGear() {
		return Gear;
	}

	public String getLock() {
		return Lock;
	}

	public String getWindows() {
		return Windows;
	}

	public String getACC() {
		return ACC;
	}

	public String getGPS() {
		return GPS;
	}

	public String getLight() {
		return Light;
	}

	public String getFrontDefrost() {
		return FrontDefrost;
	}

	public String getRearDefrost() {
		return RearDefrost;
	}

	public String getACState() {
		return ACState;
	}

	public String getCtmp() {
		return Ctmp;
	}

	public String getWindSpeed() {
		return WindSpeed;
	}

	public String getSeatHeating() {
		return SeatHeating;
	}

	public String getSim() {
		return Sim;
	}

	public String getPower() {
		return Power;
	}

	public String getInnerTmp() {
		return InnerTmp;
	}

	public String getExternalTmp() {
		return ExternalTmp;
	}

	public String getMileage() {
		return Mileage;
	}

	public String getDate() {
		return Date;
	}

	public String getTime() {
		return Time;
	}

	public String getSpeed() {
		return Speed;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getElevation() {
		return Elevation;
	}
}

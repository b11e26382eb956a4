/*
 * Holder for one alert entry, an id and a time, both kept as strings, with a toString that prints
 * both fields.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_javabean;

/**
 * Check alert id response datas
 */
public class AlertListData {
	private String alertid;
	private String ttime;

	@Override
	public String toString() {
		return "AlertListData{" +
				"alertid='" + alertid + '\'' +
				", ttime='" + ttime + '\'' +
				'}';
	}

	public String getAlertid() {
		return alertid;
	}
	public void setAlertid(String alertid) {
		this.alertid = alertid;
	}
	public String getTtime() {
		return ttime;
	}
	public void setTtime(String ttime) {
		this.ttime = ttime;
	}

}

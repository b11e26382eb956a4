/*
 * Fills list rows for recorded trips: each row shows the trip's start and end addresses, found by
 * reverse geocoding their coordinates, and a summary line of start time, duration and distance.
 * createView reuses row views through a ViewHolder kept in the row's tag, marks the two address
 * views with the trip, starts one lookup per point, and lets the two listener classes write the
 * addresses when answers arrive. getMessage builds the summary at once from the trip's date
 * strings and mileage.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.model.JourneyLocationList;
import com.galvemex.car_treasure_750.util.DateUtils;
import com.galvemex.library.util.UIUtil;

public class TrailSearchAdapter extends CommonAdapter<JourneyLocationList> {

	public TrailSearchAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Holds the row's three text views so a recycled row is bound without looking them up again;
	 * it is stored as the row view's tag.
	 */
	private class ViewHolder{
		TextView startTv;
		TextView endTv;
		TextView msgTv;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_trail_search, null);
			holder = new ViewHolder();
			holder.startTv = UIUtil.findViewById(convertView, R.id.start_location_tv);
			holder.endTv = UIUtil.findViewById(convertView, R.id.end_location_tv);
			holder.msgTv = UIUtil.findViewById(convertView, R.id.msg_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		JourneyLocationList history = data.get(position);
		// The address views carry the trip they show, so a late answer for a recycled row's
		// earlier trip is dropped.
		holder.startTv.setTag(history);
		holder.endTv.setTag(history);
		
		// Every call creates two new geocoders, each destroyed once it has answered. The address
		// text is set later by the listeners, not by this method, so the row shows its old text
		// until they fire.
		GeoCoder mSearch1 = GeoCoder.newInstance();
		mSearch1.reverseGeoCode(new ReverseGeoCodeOption()
		.location(history.getStartLl()));
		mSearch1.setOnGetGeoCodeResultListener(new MyGeoListener1(holder.startTv, mSearch1, history));
		GeoCoder mSearch2 = GeoCoder.newInstance();
		mSearch2.reverseGeoCode(new ReverseGeoCodeOption()
		.location(history.getEndLl()));
		mSearch2.setOnGetGeoCodeResultListener(new MyGeoListener2(holder.endTv, mSearch2, history));
		// Unlike the addresses, the summary is written synchronously, so it is correct as soon as
		// the row is returned.
		holder.msgTv.setText(getMessage(history.getStartdate(), history.getEnddate(), history.getMetres()));
		return convertView;
	}
	
	/**
	 * Writes the reverse-geocoded address, prefixed "起点：", into the text view it was built with,
	 * while that view still shows its trip.
	 */
	private class MyGeoListener1 implements OnGetGeoCoderResultListener {


		private TextView startTv;
		private GeoCoder search;
		private JourneyLocationList history;
		public MyGeoListener1(TextView tv, GeoCoder search, JourneyLocationList history){
			this.startTv = tv;
			this.search = search;
			this.history = history;
		}
	
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			
		}


		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			// Identity check against the trip captured at creation: if the row has since been
			// bound to another trip, the tag differs and the stale address is dropped.
			if (startTv.getTag() == history) {
				startTv.setText("起点："+reverseGeoCodeResult.getAddress());
			}
			// Destroyed whether or not the text was written, so each geocoder is released after
			// its one answer.
			search.destroy();
		}
	
	
	}
	
	/**
	 * Same as MyGeoListener1 but for the trip's end point, writing into the end view with the
	 * prefix "终点：".
	 */
	private class MyGeoListener2 implements OnGetGeoCoderResultListener {

		private TextView endTv;
		private GeoCoder search;
		private JourneyLocationList history;
		public MyGeoListener2(TextView tv, GeoCoder search, JourneyLocationList history){
			this.endTv = tv;
			this.search = search;
			this.history = history;
		}
	
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			
		}
	
	
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			if (endTv.getTag() == history) {
				endTv.setText("终点："+reverseGeoCodeResult.getAddress());
			}
			search.destroy();
		}
	
	
	}
	
	/**
	 * Builds "start[duration](约mileage m)": the duration is the difference of the two
	 * DateUtils.getTimeStamp values, handled here as seconds, and mileage is appended as given.
	 */
	private String getMessage(String start, String end, String mileage){
		StringBuffer msg = new StringBuffer();
		msg.append(start);
		
		long startSecond = DateUtils.getTimeStamp(start);
		long endSecond = DateUtils.getTimeStamp(end);
		long value = endSecond - startSecond;
		if(value >= 60*60){
			// Example: value 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 3725 % 60
			// = 5, so "[1时2分5秒]".
			long hour = value / (60*60);
			long minute = (value - hour*60*60) / 60;
			long second = value % 60;
			msg.append("[").append(hour).append("时").append(minute).append("分").append(second).append("秒]");
		}else if(value > 60){
			long minute = value / 60;
			long second = value % 60;
			msg.append("[").append(minute).append("分").append(second).append("秒]");
		}else {
			msg.append("[").append(value).append("秒]");
		}
		msg.append("(约").append(mileage).append("m)");
		return msg.toString();
	}
}

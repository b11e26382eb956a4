/*
 * Static helpers for a vehicle app built on the Baidu map SDK, covering coordinates, map zoom,
 * bitmaps, payment signing and command strings. Raw position bytes from SocketManager become
 * decimal digit strings, then degrees in getBaiduLatitudeOrLongitude, then Baidu coordinates in
 * gpsToBaidu. baiduToGps goes the other way by estimating the conversion offset. The command
 * helpers map a UI state to a fixed action name, and no method keeps state between calls.
 */
package com.galvemex.car_treasure_750.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galvemex.car_treasure_750.common.BaiduMapConfig;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class MyUtil {
	
	public static String getVersionInfo(Context context, String name) {
		// Only the second element of the returned array is shown, and a null result yields an
		// empty string.
		String version[] = CommonUtil.getVersion(context, name);
		if (version!=null) {
			return "(版本号:"+version[1]+")";
		}
		return "";
	}
	//设置默认定位参数
	public static LocationClientOption getLationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The scan interval comes from BaiduMapConfig, and the "bd09ll" coordinate type matches
		// the Baidu LatLng values the rest of this class works with.
		option.setScanSpan(BaiduMapConfig.SCAN_SPAN);
		return option;
	}
	
	public static void setDrawableTop(Context context, TextView view, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws using the drawable's bounds, so they must be set first or the
		// icon is not sized.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(null, drawable, null, null);
	}
	
	public static double getBaiduLatitudeOrLongitude(String str){
		// Empty input and any value starting with '0' give 0.0, which callers see as no position.
		if( CommonUtil.isEmptyStr(str) || str.startsWith("0")) return 0.0;
		DecimalFormat df=new DecimalFormat("0.000000");
		double value = 0;
		// The leading degree digits are followed by six digits of minutes in ten-thousandths, so
		// dividing by 600000 turns them into degrees. For example, "22345678" gives 22 +
		// 345678/600000 = 22.57613. Lengths other than 8 or 9 leave value at 0.
		if (str.length()==8) { //xx-xx-xxxx  2, 6
			value = Double.parseDouble(str.substring(0, 2)) + Double.parseDouble(str.substring(2, str.length()) )/600000;
		} else if (str.length()==9) { //xxx-x-xxxx 3, 5
			value = Double.parseDouble(str.substring(0, 3)) + Double.parseDouble(str.substring(3, str.length()))/600000;
		}
		return value;
	}
	
	
    /**
     * 百度坐标转gps坐标
     * @param latlng  百度坐标
     * @return 近似的gps坐标
     */
	public static LatLng baiduToGps(LatLng latlng){
    	double x = latlng.longitude, y = latlng.latitude;//传入的百度坐标
    	CoordinateConverter converter = new CoordinateConverter();
    	converter.from(CoordinateConverter.CoordType.GPS);
    	converter.coord(latlng);
    	LatLng desLatLng = converter.convert();//按gps坐标再转一次百度坐标
    	double x2 = desLatLng.longitude, y2 = desLatLng.latitude;
    	// The Baidu point is converted as if it were GPS to measure the local offset, and that
    	// offset is then subtracted from the input. If latitude 30.0 converts to 30.006, the
    	// result is 30.006 + (30.0 - 30.006) * 2 = 29.994.
    	y = y2 + (y - y2) * 2;
    	x = x2 + (x - x2) * 2;
    	return new LatLng(y, x);//返回近似的gps坐标
	}
	
	 
    /**
    *gps坐标 转百度坐标
    *@param gps,  100-33-03491,158-51-06090
    *@return LatLng百度坐标
    */
   public static LatLng gpsToBaidu(byte[] gps, Context context) {
	   
	   // Each value at offsets 9 to 12 is treated as a two-digit group and stacked by powers of
	   // 100, so the values 22, 34, 56, 78 give 22345678. Offsets 13 to 16 build the longitude the
	   // same way.
	   int latitudeValue=SocketManager.getInstance(context).G_BYTE(gps,9)*1000000;
	   latitudeValue+=SocketManager.getInstance(context).G_BYTE(gps,10)*10000;
	   latitudeValue+=SocketManager.getInstance(context).G_BYTE(gps,11)*100;
	   latitudeValue+= SocketManager.getInstance(context).G_BYTE(gps,12);
	   String strLatitude=""+latitudeValue;
	  
	   int longitudeValue=SocketManager.getInstance(context).G_BYTE(gps,13)*1000000;
	   longitudeValue+=SocketManager.getInstance(context).G_BYTE(gps,14)*10000;
	   longitudeValue+=SocketManager.getInstance(context).G_BYTE(gps,15)*100;
	   longitudeValue+= SocketManager.getInstance(context).G_BYTE(gps,16);
	   String strLongitude=""+longitudeValue;
	   
	   // A zero in either axis means no fix, so null is returned instead of a converted point.
	   if("0".equals(strLatitude) || "0".equals(strLongitude)){
		   return null;
	   }else{
		   double latitude=getBaiduLatitudeOrLongitude(strLatitude);
		   double longitude=getBaiduLatitudeOrLongitude(strLongitude);
		   LatLng latlng = new LatLng(latitude, longitude);
		   CoordinateConverter converter = new CoordinateConverter();
		   converter.from(CoordinateConverter.CoordType.GPS);
		   converter.coord(latlng);
		   LatLng desLatLng = converter.convert();
		   return desLatLng;
	   }
	}
	
   
	/**
	 * 弹出系统键盘
	 * @param view
	 */
	public static void showSystemKeyBoard(Activity context, View view) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	public static boolean isRunningForeground(Context context) {  
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);  
        // Only the newest task is read, and its top activity's package is compared with this app's
        // package.
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;   //在不能保证运行时间的情况下，尽量不使用该方法
        String currentPackageName = cn.getPackageName();  
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {  
            return true;  
        }  
         return false;  
    } 

	// 根据两点间距离设定默认地图放大级别
	public static float calZoomByLL(LatLng pre, LatLng next) {
		int scale[] = new int[] { 2000000, 1000000, 500000, 200000, 100000,
				50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20,
				0 };
		int distance = (int) DistanceUtil.getDistance(pre, next);
		int i;
		// The scale is searched for the first entry below the distance in meters, and the zoom is
		// that index plus 5. At 3000 m, index 10 (2000) is the first below it, so the zoom is 15.
		// Over 2000000 m gives 5, and a distance of 0 runs off the end, giving 22.
		for (i = 0; i < scale.length; i++) {
			if (scale[i] < distance) {
				break;
			}
		}
		return i + 5;
	}
   
	/** Bitmap --> byte[] */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is JPEG-encoded at quality 80.
		bm.compress( Bitmap.CompressFormat.JPEG, 80, baos );
		return baos.toByteArray();
	}
    
	public static void saveBmpToFile(Bitmap bitmap, String fullname, String path, boolean recycle) { 
		
		File dir = new File(path);
		LogUtil.e("dirPath-->"+dir.getAbsolutePath());
		if( !dir.exists() ) dir.mkdirs();
		
		File file = new File(dir, fullname);
		// Any existing file is deleted first, so the new image replaces it.
		if( file.exists() ) file.delete();
		
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // (0-100)压缩文件 == 原始图片
			fos.flush();
			fos.close();
		} catch( FileNotFoundException e) {
			e.printStackTrace();
		} catch( IOException e) {
			e.printStackTrace();
		} finally {
			// With recycle set, the bitmap is recycled in the finally block even when writing
			// fails, so the caller must not use it afterwards.
			if( recycle ) bitmap.recycle();
		}
	}
	
	

    public static String getSign(String appid, String noncestr, String packages, String partnerid, String prepayid, String timestamp) {
		// Parameters are joined in alphabetical key order. The key is appended last and the MD5
		// digest is upper-cased.
		String stringA = "appid="+appid
		               +"&noncestr="+noncestr
		               +"&package="+packages
		               +"&partnerid="+partnerid
		               +"&prepayid="+prepayid
		               +"&timestamp="+timestamp;
		
		String stringSignTemp = stringA+"&key="+"YOUR_PARTNER_KEY";
		
		LogUtil.e(stringA);
		
		String sign = MD5Util.MD5(stringSignTemp).toUpperCase();
		LogUtil.e("sign md5:"+sign);
		return sign;
    }
    
    public static String byte2hex(byte[] buffer) {
        String h = "";
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF keeps negative bytes in the range 0 to 255. Each byte becomes two
            // hex digits after two spaces, so {0x0A, 0xFF} gives "  0a  ff".
            String temp =Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + "  "+ temp;
        }
        return h;
   }
    
    public static String getCommandAc(int status){
		String action = "ACOFF";
		// Positive levels select warm modes and negative levels select cold modes. Any value
		// outside -3 to 3 keeps the default ACOFF.
		switch(status){
			case 0:
				action= "ACOFF"; 
				break;
			case 1:
				action= "WarmLower"; 
				break;
			case 2:
				action="WarmMiddle"; 
				break;
			case 3:
				action="WarmHigh"; 
				break;
			case -1:
				action="ColdLower"; 
				break;
			case -2:
				action="ColdMiddle"; 
				break;
			case -3:
				action="ColdHigh"; 
				break;
		}
		return action;
	}
	
    public static String getCommandLock(boolean isLock){
    	// Each boolean helper from here on returns its ON name for true and its OFF name for
    	// false.
    	String action="LockOFF";
		if(isLock){
			action="LockON";
		}
		return action;
	}
	
    public static String getCommandFrontDefrost(boolean openDefrost){
    	String action="FrontDefrostOFF";
		if(openDefrost){
			action="FrontDefrostON";
		}
		return action;
	}
	
    public static String getCommandRearDefrost(boolean openDefrost){
    	String action="RearDefrostOFF";
		if(openDefrost){
			action="RearDefrostON";
		}
		return action;
	}
	
    public static String getCommandEngin(boolean on){
    	String action="EngineOFF";
		if(on){
			action="EngineON";
		}
		return action;
	}
	
    public static String getCommandSeatHeat(boolean on){
    	String action="SeatHeatOFF";
		if(on){
			action="SeatHeatON";
		}
		return action;
	}
	
}

/*
 * Builds small JSON bodies from string arguments and posts them through
 * CallServer.getRequestInstance().post, each method using its own endpoint key with
 * NetConstant.getRequestUrl. A single instance, obtained from getInstance, keeps the application
 * context. Every post receives that context together with the caller's what code, the serialized
 * body and the caller's HttpCallback. Most bodies are one flat object, but the two journey methods
 * send a one-element array instead.
 */
package com.galvemex.car_treasure_750.manager;

import android.content.Context;

import com.galvemex.car_treasure_750.common.NetConstant;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.nohttp.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDataManager {

    /**
     * Created lazily by getInstance, then shared for the life of the process.
     */
    private static CommonDataManager instance;
    /**
     * synchronized stops two threads from both seeing null and building separate instances. Only
     * the first call's context is kept, and later calls ignore their argument.
     */
    public static synchronized CommonDataManager getInstance(Context context) {
        // Stores the application context rather than the caller's, so the singleton never keeps an
        // Activity alive.
        if (instance == null) instance = new CommonDataManager(context.getApplicationContext());
        return instance;
    }

    private Context context;
    private CommonDataManager(Context context) {
        this.context = context;
    }

    /**
     * Sends a body such as {"mobile":"m","password":"p"}. A null argument drops its key, because
     * org.json's put removes the mapping when given null.
     */
    public void userLog(int what, String mobile, String password, HttpCallback<String> httpCallback) {
        JSONObject jsonObject = new JSONObject();
        // Any exception from put is ignored, here and in every method below, and the request is
        // still posted with whatever keys were added.
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("UserLog"), what, jsonObject.toString(), httpCallback);
    }

    public void userRegister(int what,String mobile,String password,String checkcode,String truename,String username,HttpCallback<String> httpCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",mobile);
            jsonObject.put("password",password);
            jsonObject.put("checkcode",checkcode);
            jsonObject.put("truename",truename);
            jsonObject.put("username",username);
            // Every registration body carries this fixed brandname literal, and callers have no
            // parameter to change it.
            jsonObject.put("brandname","示例品牌");
        }catch (Exception e){
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("UserSign"), what, jsonObject.toString(), httpCallback);
    }

    public void sendCheckCode(int what,String mobile,HttpCallback<String> httpCallback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",mobile);
            // appname is a fixed literal sent with every code request alongside the mobile number.
            jsonObject.put("appname","车遥控");
        }catch (Exception e){
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("SendCheckCode"), what, jsonObject.toString(), httpCallback);
    }

    public void userChangePasswordCheckCode(int what,String mobile,String checkcode,String newpassword,HttpCallback<String> httpCallback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",mobile);
            jsonObject.put("checkcode",checkcode);
            jsonObject.put("newpassword",newpassword);
        }catch (Exception e){
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("UserChangePasswordCheckCode"), what, jsonObject.toString(), httpCallback);
    }

    /**
     * Unlike the BindUser bean, this body has no cph key, only mobile, vin and tboxid.
     */
    public void bindUser(int what,String mobile,String vin,String tboxid,HttpCallback<String> httpCallback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",mobile);
            jsonObject.put("vin",vin);
            jsonObject.put("tboxid",tboxid);
        }catch (Exception e){
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("BindUser"), what, jsonObject.toString(), httpCallback);
    }

    public void getCurrentState(int what,String tboxid,HttpCallback<String> httpCallback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tboxid",tboxid);
        }catch (Exception e){
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("GetCurrentState"), what, jsonObject.toString(), httpCallback);
    }

    /**
     * command is put into the body exactly as given, with no check here.
     */
    public void sendCommand(int what, String tboxid, String command, HttpCallback<String> httpCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tboxid", tboxid);
            jsonObject.put("command", command);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("SendCommand"), what, jsonObject.toString(), httpCallback);
    }

    public void readCurrentLoaction(int what, String tboxid, HttpCallback<String> httpCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tboxid", tboxid);
        } catch (Exception e) {
        }
        // Logs the full body at error level under the tag "test" on every call, before posting.
        LogUtil.e("test", jsonObject.toString());
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("ReadCurrentLocation"), what, jsonObject.toString(), httpCallback);
    }

    /**
     * Wraps the object in a JSONArray, so tboxid "X", t1 "A", t2 "B" goes out as
     * [{"tboxid":"X","t1":"A","t2":"B"}]. Nothing here checks that t1 comes before t2.
     */
    public void readJourneyLoaction(int what, String tboxid, String t1, String t2, HttpCallback<String> httpCallback) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tboxid", tboxid);
            jsonObject.put("t1", t1);
            jsonObject.put("t2", t2);
            jsonArray.put(jsonObject);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("ReadJourneyLocation"), what, jsonArray.toString(), httpCallback);
    }

    /**
     * Builds the same one-element array body as readJourneyLoaction but posts it to the
     * ReadJourneyLocationList endpoint.
     */
    public void readJourneyLoactionList(int what, String tboxid, String t1, String t2, HttpCallback<String> httpCallback) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tboxid", tboxid);
            jsonObject.put("t1", t1);
            jsonObject.put("t2", t2);
            jsonArray.put(jsonObject);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl("ReadJourneyLocationList"), what, jsonArray.toString(), httpCallback);
    }

}

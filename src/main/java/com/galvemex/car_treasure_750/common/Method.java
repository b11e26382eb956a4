/*
 * Static accessors for the currently selected T-box of the logged-in user. Every getter fetches
 * the user's T-box list anew through UserManager, returns "" when the list is null or empty, and
 * otherwise reads the entry at the shared tboxIndex. Any exception, such as one from a missing
 * user, is printed and also turned into "". The two setters write into that same entry. Callers
 * pick a vehicle with setTboxIndex before reading; until then index 0 is used.
 */
package com.galvemex.car_treasure_750.common;

import android.content.Context;

import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;

/**
 * No instances are needed; the only state is the one static index below.
 */
public class Method {

    /**
     * Static selected index shared by every caller, starting at the first T-box. setTboxIndex does not
     * range-check it; the getters do on each read.
     */
    private static int tboxIndex = 0;

    public static int getTboxIndex(){
        return  tboxIndex;
    }
    /**
     * Any int is stored. A negative index passes every size() > tboxIndex check, so get throws,
     * the exception is caught, and each getter returns "" while each setter does nothing.
     */
    public static void setTboxIndex(int index){
        tboxIndex = index;
    }

    /**
     * Only the two getTboxId methods fall back to the first T-box when the index is past the end:
     * with two boxes and tboxIndex 5 this returns the first box's id, where getCph or getVin would
     * return "".
     */
    public static String getTboxId(Context context){
        try {
            // Each check calls getUser again, so the user is fetched several times per call; a
            // null user makes this line throw and the catch below supplies "".
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null )

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getTboxid();
                }else{
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(0).getTboxid();
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the socket server of the selected box; unlike getTboxId, an index past the end
     * yields "" rather than the first box's value.
     */
    public static String getServer(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null )
                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){
                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getSocketserver();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getTboxId(Context) but with the caller's index instead of tboxIndex, which it
     * neither reads nor changes; an index past the end still falls back to entry 0.
     */
    public static String getTboxId(int index,Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)
                return "";


            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){
                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>index){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(index).getTboxid();
                }else{
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(0).getTboxid();
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * From here on the getters share one pattern: the selected box's field, or "" for a null or
     * empty list, an index past the end, or any exception.
     */
    public static String getCph(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getCph();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The device name is taken from the box's equipment field.
     */
    public static String getDeviceName(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){
                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getEquipment();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the box's time string as stored; no parsing is done here.
     */
    public static String getTboxTime(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getTboxtime();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    public static String getSoftVersion(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getSoftversion();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The phone number comes from the selected T-box entry, not from a field of the user record
     * itself.
     */
    public static String getPhone(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";
            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getPhone();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getJxsId(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getJxsid();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets jxsid on the selected entry in place; when the list is null or empty, or the index is
     * past the end, it returns without any sign to the caller.
     */
    public static void setJxsId(String jxsId,Context context){
        try {
        if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

            return ;
        if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

            if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                 UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).setJxsid(jxsId);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getJxsName(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return "";

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getJxsname();
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same in-place write and same silent no-op cases as setJxsId, for the jxsname field.
     */
    public static void setJxsName(String JxsName,Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)

                return ;

            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).setJxsname(JxsName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last accessor, same pattern: the selected box's vin or "".
     */
    public static String getVin(Context context){
        try {
            if(UserManager.getInstance().getUser(context).getTboxinfo()==null)
                return "";
            if(!(UserManager.getInstance().getUser(context).getTboxinfo().size()==0)){

                if(UserManager.getInstance().getUser(context).getTboxinfo().size()>tboxIndex){
                    return UserManager.getInstance().getUser(context).getTboxinfo().get(tboxIndex).getVin();
                }else{
                    return "";
                }
            }else{
                return "";
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}

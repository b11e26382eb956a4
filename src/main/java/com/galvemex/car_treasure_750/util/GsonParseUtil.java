/*
 * Turns JSON response strings into model objects by delegating to GsonService. The list parsers
 * and parseUser use TypeToken so the generic element type survives erasure. Input of "", "{}" or
 * "null" yields null.
 */
package com.galvemex.car_treasure_750.util;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.CarLocation;
import com.galvemex.car_treasure_750.model.CarState;
import com.galvemex.car_treasure_750.model.JourneyLocation;
import com.galvemex.car_treasure_750.model.JourneyLocationList;

import java.util.List;

public class GsonParseUtil {
    public static BaseModel parseBase(String json){
        return GsonService.parseJson(json, BaseModel.class);
    }
    public static User parseUser(String json){
        User user;
        // Tries a JSON array first and takes its first element. Any exception, such as an object
        // instead of an array, an empty array, or a null list from empty input, falls back to
        // parsing a single User.
        try{
            List<User> userList = GsonService.parseJson(json,
                    new TypeToken<List<User>>() {}.getType());
            user = userList.get(0);
            return user;
        }catch (Exception e){
            user = GsonService.parseJson(json, User.class);
        }
        return user;
    }
    public static CarLocation parseCarLocation(String json){
        return GsonService.parseJson(json, CarLocation.class);
    }
    public static List<JourneyLocation> parseJourneyLocation(String json){
        List<JourneyLocation> list = null;
        // Parse errors are printed and swallowed, so callers get null for both malformed and empty
        // JSON.
        try{
            list = GsonService.parseJson(json,
                    new TypeToken<List<JourneyLocation>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static List<JourneyLocationList> parseJourneyLocationList(String json){
        List<JourneyLocationList> list = null;
        try{
            list = GsonService.parseJson(json,
                    new TypeToken<List<JourneyLocationList>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    public static CarState parseCarState(String json){
        return GsonService.parseJson(json, CarState.class);
    }

}

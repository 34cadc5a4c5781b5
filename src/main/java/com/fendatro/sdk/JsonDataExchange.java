/*
 * Converts JSON strings from the game into LYSDK's PayParams and UserExtraData objects. Both
 * methods read fields with the strict getters. A missing or mistyped key abandons the whole
 * object, logs the input and returns null, so callers must check for null.
 */
package com.fendatro.sdk;

import android.util.Log;

import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;

import org.json.JSONObject;

public class JsonDataExchange {

    public static PayParams GetPayDataByJsonString(String userData) {
        PayParams jpd;
        try {
            JSONObject jo = new JSONObject(userData);
            jpd = new PayParams();
            // Some JSON keys differ from the setter names: roleID, serverID and payBackUrl feed
            // setRoleId, setServerId and setPayNotifyUrl. buyNum, coinNum, price and roleLevel
            // must be integers, while vip is read as a string.
            jpd.setBuyNum(jo.getInt("buyNum"));
            jpd.setCoinNum(jo.getInt("coinNum"));
            jpd.setExtension(jo.getString("extension"));
            jpd.setPrice(jo.getInt("price"));
            jpd.setProductId(jo.getString("productId"));
            jpd.setProductName(jo.getString("productName"));
            jpd.setProductDesc(jo.getString("productDesc"));
            jpd.setRoleId(jo.getString("roleID"));
            jpd.setRoleLevel(jo.getInt("roleLevel"));
            jpd.setRoleName(jo.getString("roleName"));
            jpd.setServerId(jo.getString("serverID"));
            jpd.setServerName(jo.getString("serverName"));
            jpd.setVip(jo.getString("vip"));
            jpd.setPayNotifyUrl(jo.getString("payBackUrl"));
        } catch (Exception e) {
            jpd = null;
            Log.e("Exception ", "Analytic pay Info Failure:" + userData);
            e.printStackTrace();
        }
        return jpd;
    }

    public static UserExtraData GetUserExtraDataByJsonString(String userData) {
        UserExtraData jpd;
        try {

            JSONObject jo = new JSONObject(userData);
            jpd = new UserExtraData();

            // szType feeds the data type and coinNum feeds the money amount. roleCreateTime must
            // fit in a long.
            jpd.setDataType(jo.getInt("szType"));
            jpd.setMoneyNum(jo.getInt("coinNum"));
            jpd.setRoleCreateTime(jo.getLong("roleCreateTime"));
            jpd.setRoleID(jo.getString("roleID"));
            jpd.setRoleName(jo.getString("roleName"));
            jpd.setRoleLevel(jo.getInt("roleLevel"));
            // roleLevelUpTime is still required. A value of -1 leaves it unset on the object, and
            // any other value is copied.
            if (jo.getLong("roleLevelUpTime") != -1) {
                jpd.setRoleLevelUpTime(jo.getLong("roleLevelUpTime"));
            }
            // serverID must be an integer here, whereas the payment conversion reads the same key
            // as a string.
            jpd.setServerID(jo.getInt("serverID"));
            jpd.setServerName(jo.getString("serverName"));
        } catch (Exception e) {
            jpd = null;
            Log.e("Exception ", "Analytic ExtraData Info Failure:" + userData);
            e.printStackTrace();
        }
        return jpd;
    }

}

// Stand-in for the customer-service SDK: init answers initResult(1, 0) for a non-empty product id
// and (0, 0) for an empty one; showKf, hideKf and showPayCare log what they would show.
package com.cmge.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

public class CmgePlugManager {
    private static final String TAG = "CmgeKf";
    private static CmgePlugManager instance;

    public static CmgePlugManager getInstance() {
        if (instance == null) {
            instance = new CmgePlugManager();
        }
        return instance;
    }

    public void init(Application application, String productId, CmgeInitResultIml callback) {
        Log.i(TAG, "init " + productId);
        callback.initResult(TextUtils.isEmpty(productId) ? 0 : 1, 0);
    }

    public void showKf(Activity activity, int dragX, int dragY, UserRoleInfo role, String gameNum, String gameName, String channelName) {
        Log.i(TAG, "showKf at " + dragX + "," + dragY + " " + role + " " + gameNum + " " + gameName + " " + channelName);
    }

    public void showKf(Activity activity, UserRoleInfo role, String gameNum, String gameName, String channelName) {
        Log.i(TAG, "showKf " + role + " " + gameNum + " " + gameName + " " + channelName);
    }

    public void hideKf(Activity activity) {
        Log.i(TAG, "hideKf");
    }

    public void showPayCare(Activity activity, String roleId, String roleName, String serverId, String serverName, int totalCharge, String gameNum) {
        Log.i(TAG, "showPayCare " + roleId + " " + roleName + " " + serverId + " " + serverName + " " + totalCharge + " " + gameNum);
    }
}

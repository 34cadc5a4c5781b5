// Stand-in for the channel SDK's listener: every answer the SDK gives the game.
package com.ly.sdk.platform;

import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

public interface LYInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken userToken);

    void onSwitchAccount(UToken userToken);

    void onLogout();

    void onPayResult(int code, String msg);

    void onExit(int code);

    void onRealNameResult(LRealNameInfo data);
}

// Stand-in for the channel SDK's LYSDKParam: the callback that getInitParams answers.
package com.ly.sdk;

import java.util.Map;

public class LYSDKParam {
    public interface IParamsContent {
        void getParamsContent(Map<String, String> map);
    }
}

package com.fendatro.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startInitsTheSdksAndTellsUnity() throws Exception {
        assertTrue(Game.launch() instanceof MainActivity);
        assertTrue(Game.logs("Android").contains("onProxyCreate begin"));
        assertTrue(Game.logs("YvLoginInit").get(0).startsWith("initApplicationOnCreate com.dratelix.gscqsr.juhe"));
        assertTrue(Game.unity().contains("YxmeSDK.OnYxInitResult 1,初始化成功"));
    }
}

package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GGGameClientInitTest extends SdkTestCase {

    @Test
    public void initReadsTheConfigAndMarksTheSdkInitialized() {
        assertFalse(SdkManager.getInstance().isInitialized());
        initSdk();
        assertTrue(SdkManager.getInstance().isInitialized());
        assertEquals("http://127.0.0.1:18650/", ServiceManager.getInstance().getLoginUrl());
        assertEquals("10001", GGDataSupport.getAppId(activity));
    }
}

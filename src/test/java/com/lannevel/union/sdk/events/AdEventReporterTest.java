package com.lannevel.union.sdk.events;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.Events;
import com.lannevel.union.sdk.banner.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    @Before
    public void setUp() throws Exception {
        Events.init();
    }

    @Test
    public void showCarriesCommonParams() throws Exception {
        AdInfo info = new AdInfo();
        info.slotId = 1001;
        info.source = "tt";
        AdEventReporter.onAdShow(info);
        assertEquals("1001", Events.one("ad_show").getString("slot_id"));
    }
}

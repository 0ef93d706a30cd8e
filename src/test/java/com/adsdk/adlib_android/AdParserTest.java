/*
 * Checks that AdParser gives null for answers that hold no ad, and that in a mixed entry list only
 * the entry with a picture field ends up with a picture.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdParserTest {

    @Test
    public void answersWithoutAnAdGiveNull() {
        assertNull(AdParser.parseRecord("<html>busy</html>"));
        assertNull(AdParser.parseRecord("{}"));
        assertNull(AdParser.parseItems("not an ad"));
        assertNull(AdParser.parseItems("[]"));
    }

    @Test
    public void onlyAnEntryWithAPictureHasOne() {
        // The first entry comes from HostBase.entry, which writes no picture field; the second is
        // built inline with only a type and PNG as its picture.
        List entries = AdParser.parseItems("[" + HostBase.entry("tel", "10086", "Call")
                + ",{\"type\":\"url\",\"picture\":\"" + HostBase.PNG + "\"}]");
        assertNull(((AdEntry) entries.get(0)).getPicture());
        // The item is expected to report STYLE_TITLE even though its second entry has a picture;
        // an empty AdRecord is enough to build it.
        assertEquals(AdItem.STYLE_TITLE, new AdItem(new AdRecord(), entries).getStyle());
        assertNotNull(((AdEntry) entries.get(1)).getPicture());
    }
}

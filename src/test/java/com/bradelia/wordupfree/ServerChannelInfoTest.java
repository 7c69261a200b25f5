/*
 * Exercises ServerChannelInfo's fixed table of club slots. SciAddClubId returns the slot it fills,
 * or -1 when no slot is free, and both lookups return a slot index or -1.
 * SciAllClubChannelsConnected becomes true only once every used slot's iChannelStatus is 2.
 */
package com.bradelia.wordupfree;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The club channel rules that the tournament jobs rest on.
 */
public class ServerChannelInfoTest
    {
    @Test
    public void addFindResetAndAllConnected()
        {
        ServerChannelInfo lInfo=new ServerChannelInfo();
        assertEquals(0, lInfo.SciAddClubId("club0", "channel0"));
        assertEquals(1, lInfo.SciAddClubId("club1", "channel1"));
        assertEquals(1, lInfo.SciContainsClubId("club1"));
        assertEquals(1, lInfo.SciContainsChannelName("channel1"));
        assertEquals(-1, lInfo.SciContainsClubId("club2"));
        assertEquals(-1, lInfo.SciContainsChannelName("channel2"));

        lInfo.iChannelStatus[0]=2;
        assertFalse(lInfo.SciAllClubChannelsConnected());
        lInfo.iChannelStatus[1]=2;
        assertTrue(lInfo.SciAllClubChannelsConnected());

        // a freed slot is taken first, and only disconnected channels are reset
        lInfo.SciResetChannel(0);
        assertEquals(-1, lInfo.SciContainsClubId("club0"));
        // The slot freed at index 0 is reused rather than the next unused slot, 2.
        assertEquals(0, lInfo.SciAddClubId("club2", "channel2"));
        // club1's slot still holds status 2 and survives, while club2, added after the reset, is
        // cleared.
        lInfo.SciResetAllDisconnectedChannels();
        assertEquals(-1, lInfo.SciContainsClubId("club2"));
        assertEquals(1, lInfo.SciContainsClubId("club1"));
        // club1 already holds one slot, so the table fills before this loop ends and its last add
        // returns -1 unchecked; club9 then also gets -1.
        for (int i=0;i<ServerChannelInfo.KMaxClubChannels;i++)
            {
            lInfo.SciAddClubId("full"+i, "full"+i);
            }
        assertEquals(-1, lInfo.SciAddClubId("club9", "channel9"));
        }
    }

package com.bradelia.wordupfree;

/**
 * The club channels that the app has subscribed, or is subscribing, on the tournament server.
 * A slot is free while its club id is null. Status 0 is disconnected, 1 connecting, 2 connected.
 */
class ServerChannelInfo
    {
    public static final int KMaxClubChannels=6;

    public String iClubId[]=new String[KMaxClubChannels];
    public String iChannelNames[]=new String[KMaxClubChannels];
    public int iChannelStatus[]=new int[KMaxClubChannels];
    public String iOwnerId;

    /**
     * @return the slot holding this club id, or -1
     */
    public int SciContainsClubId(String aClubId)
        {
        for (int i=0;i<KMaxClubChannels;i++)
            {
            if (aClubId.equals(iClubId[i]))
                {
                return i;
                }
            }
        return -1;
        }

    /**
     * @return the slot holding this channel name, or -1
     */
    public int SciContainsChannelName(String aChannelName)
        {
        for (int i=0;i<KMaxClubChannels;i++)
            {
            if (aChannelName.equals(iChannelNames[i]))
                {
                return i;
                }
            }
        return -1;
        }

    /**
     * Takes the first free slot for a club, disconnected.
     * @return the slot, or -1 when all are taken
     */
    public int SciAddClubId(String aClubId, String aChannelName)
        {
        for (int i=0;i<KMaxClubChannels;i++)
            {
            if (iClubId[i] == null)
                {
                iClubId[i]=aClubId;
                iChannelNames[i]=aChannelName;
                iChannelStatus[i]=0;
                return i;
                }
            }
        return -1;
        }

    public void SciResetChannel(int aIndex)
        {
        iClubId[aIndex]=null;
        iChannelNames[aIndex]=null;
        iChannelStatus[aIndex]=0;
        }

    public void SciResetAllDisconnectedChannels()
        {
        for (int i=0;i<KMaxClubChannels;i++)
            {
            if (iChannelStatus[i] == 0)
                {
                SciResetChannel(i);
                }
            }
        }

    /**
     * @return true when every club slot in use is connected
     */
    public boolean SciAllClubChannelsConnected()
        {
        for (int i=0;i<KMaxClubChannels;i++)
            {
            if (iClubId[i] != null && iChannelStatus[i] != 2)
                {
                return false;
                }
            }
        return true;
        }
    }

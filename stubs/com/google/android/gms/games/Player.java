// Stand-in for Google Play Games (com.google.android.gms.games.Player); not the real SDK.
// Just a display name.
package com.google.android.gms.games;

public class Player
    {
    private final String iDisplayName;

    Player(String aDisplayName)
        {
        iDisplayName = aDisplayName;
        }

    public String getDisplayName()
        {
        return iDisplayName;
        }
    }

// Stand-in for Google Play Games (com.google.android.gms.games.GamesClient); not the real SDK.
// Only keeps the view given for popups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient
    {
    private View iViewForPopups;

    GamesClient()
        {
        }

    public void setViewForPopups(View aView)
        {
        iViewForPopups = aView;
        }
    }

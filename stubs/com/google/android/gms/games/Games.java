// Stand-in for Google Play Games (com.google.android.gms.games.Games); not the real SDK.
// Hands out the stand-in clients; nothing talks to Play Games.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games
    {
    public static GamesClient getGamesClient(Activity aActivity, GoogleSignInAccount aAccount)
        {
        return new GamesClient();
        }

    public static PlayersClient getPlayersClient(Activity aActivity, GoogleSignInAccount aAccount)
        {
        return new PlayersClient(aAccount);
        }

    public static LeaderboardsClient getLeaderboardsClient(Activity aActivity, GoogleSignInAccount aAccount)
        {
        return new LeaderboardsClient();
        }
    }

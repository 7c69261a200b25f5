// Stand-in for Google Play Games (com.google.android.gms.games.LeaderboardsClient); not the real SDK.
// Keeps submitted scores in a static map for tests; the leaderboard intent is a bare action.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
    {
    // Extra of the leaderboard intent that carries the leaderboard id.
    public static final String KStandInExtraLeaderboardId = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final String KViewLeaderboardAction = "com.google.android.gms.games.VIEW_LEADERBOARD";

    private static final Map<String, Long> iScores = new HashMap<>();

    // Test hook: the last score submitted to this leaderboard, or null if none.
    public static Long standInScore(String aLeaderboardId)
        {
        return iScores.get(aLeaderboardId);
        }

    // Test hook: forgets every submitted score.
    public static void standInResetScores()
        {
        iScores.clear();
        }

    LeaderboardsClient()
        {
        }

    public void submitScore(String aLeaderboardId, long aScore)
        {
        iScores.put(aLeaderboardId, aScore);
        }

    public Task<Intent> getLeaderboardIntent(String aLeaderboardId)
        {
        Intent lIntent = new Intent(KViewLeaderboardAction);
        lIntent.putExtra(KStandInExtraLeaderboardId, aLeaderboardId);
        return new Task<>(lIntent, null);
        }
    }

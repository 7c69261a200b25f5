/*
 * Checks the sign-in, leaderboard and rating dialogs through the engine's dialog numbers, with the
 * account set before each step. A signed-in account passes its name to the engine, and its scores
 * go to the leaderboard the parameter picks. A signed-out player submits nothing and gets the
 * sign-in screen, and the answer from that screen supplies the name.
 */
package com.bradelia.wordupfree;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 and 12: Google Play Games and rating the app.
 */
public class PlayGamesTest extends AppTestBase
    {
    @Test
    public void signedInPlayerNameScoresAndLeaderboard()
        {
        GoogleSignIn.standInSetAccount("Ann");
        engineDialog(13, 1); // 120
        assertTrue(engine().contains("JNISetPlayerName(Ann)"));
        // The bits from 26 up pick the difficulty (1 is medium here) and the low bits hold the
        // score, so 67108864+42 submits 42 to the medium board. Dialog 10 with parameter 2 then
        // opens the hard board.
        engineDialog(9, (1<<26)+42); // 107: 42 levels, medium
        assertEquals(Long.valueOf(42), LeaderboardsClient.standInScore("YOUR_LEADERBOARD_ID_MEDIUM_TIMED"));
        engineDialog(10, 2); // 108
        ShadowActivity.IntentForResult lStarted=shadowOf(iActivity).getNextStartedActivityForResult();
        assertEquals(WordUpFree.RC_GPS_GET_LEADERBOARD, lStarted.requestCode);
        assertEquals("YOUR_LEADERBOARD_ID_HARD_TIMED", lStarted.intent.getStringExtra(LeaderboardsClient.KStandInExtraLeaderboardId));
        }

    @Test
    public void signedOutStartsTheSignInScreenAndSubmitsNothing()
        {
        // With no account, the score of 42, with difficulty bits 0, reaches no board.
        engineDialog(9, 42);
        assertNull(LeaderboardsClient.standInScore("YOUR_LEADERBOARD_ID_EASY_TIMED"));
        engineDialog(13, 1);
        ShadowActivity.IntentForResult lStarted=shadowOf(iActivity).getNextStartedActivityForResult();
        assertEquals(WordUpFree.RC_GOOGLE_PLAY_SIGN_IN, lStarted.requestCode);
        // the sign-in screen answers with an account
        shadowOf(iActivity).receiveResult(lStarted.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.KStandInExtraDisplayName, "Bea"));
        assertTrue(engine().contains("JNISetPlayerName(Bea)"));
        }

    @Test
    public void rateTheAppInAppOrOnTheStorePage()
        {
        ShadowLog.clear();
        // Parameter 1 asks for the in-app review, whose completion is logged. Parameter 0 opens
        // the app's store page instead.
        engineDialog(12, 1); // 110
        assertTrue(ShadowLog.getLogsForTag("WordUp").stream().anyMatch(aLog -> aLog.msg.equals("handleRateApplication completed")));
        engineDialog(12, 0);
        assertEquals("market://details?id=com.bradelia.wordupfree", shadowOf(iActivity).getNextStartedActivity().getDataString());
        }
    }

/*
 * Calls the renderer's fromJNI entry points directly, as the engine would. It checks their return
 * values, private renderer fields read by reflection, the log, started intents and what the engine
 * received back. Fonts, glyph drawing, sound, background music, dialog routing, the player name
 * dialog, store pages, the privacy page and exit each get their own test.
 */
package com.bradelia.wordupfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 7, 8 and 13 to 16: what the engine asks of the Java side.
 */
public class EngineCallsTest extends AppTestBase
    {
    /**
     * Reads a private AppRenderer field by name through reflection. A wrong name throws
     * NoSuchFieldException, which fails the test.
     */
    private Object rendererField(String aName) throws Exception
        {
        java.lang.reflect.Field lField=AppRenderer.class.getDeclaredField(aName);
        lField.setAccessible(true);
        return lField.get(iRenderer);
        }

    @Test
    public void fontSlotsAndGlyphs() throws Exception
        {
        // slot 0 is the renderer's own font
        for (int i=1;i<24;i++)
            {
            // Loads return slots 1 to 23 in order, so 23 loads fill the table. The next load
            // returns -1, and the deleted slot, here 5, is the one that gets reused.
            assertEquals(i, iRenderer.fromJNILoadFont(40, 2, 0));
            }
        assertEquals(-1, iRenderer.fromJNILoadFont(40, 2, 0));
        iRenderer.fromJNIDeleteFont(5);
        assertEquals(5, iRenderer.fromJNILoadFont(40, 2, 0));

        // The expected result puts the glyph height (descent minus ascent, plus one) in the high
        // 16 bits and the width of W in the low 16 bits, both measured with a 56 pixel paint. For
        // example, height 66 and width 50 give 66*65536+50 = 4325426.
        Paint lPaint=new Paint();
        lPaint.setTextSize(56);
        int lHeight=(int)(lPaint.descent()-lPaint.ascent())+1;
        int lWidth=(int)lPaint.measureText("W");
        int lPixels[]=(int[])rendererField("iPixels");
        assertEquals((lHeight<<16)+lWidth, iRenderer.fromJNIDrawCharacter(new char[] {'W'}, 0));
        // the glyph's rows replace the buffer's fill
        assertTrue(lPixels[0] != 0xFF123456);
        }

    @Test
    public void soundsPlayWhenLoadedAndTheRingerIsNormal() throws Exception
        {
        MediaPlayer lPlayers[]=(MediaPlayer[])rendererField("iMediaPlayers");
        // Sound 5 plays while the ringer is normal. After the ringer is switched to silent, sound
        // 4 does not start, so playback depends on the ringer mode at the moment of the call.
        iRenderer.fromJNIPlaySound(5);
        assertTrue(lPlayers[5].isPlaying());
        ((AudioManager)iActivity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        iRenderer.fromJNIPlaySound(4);
        assertFalse(lPlayers[4].isPlaying());
        }

    @Test
    public void backgroundMusicFollowsItsSettingAndTheApp() throws Exception
        {
        // Slot 0 of the media players is the background music.
        MediaPlayer lMusic=((MediaPlayer[])rendererField("iMediaPlayers"))[0];
        assertFalse(lMusic.isPlaying());
        engineDialog(5, 1); // 103: music allowed
        assertTrue(lMusic.isPlaying());
        assertTrue(lMusic.isLooping());
        // Pausing the activity stops the music and resuming restarts it while dialog 5's setting
        // stays on. Parameter 0 then turns the music off.
        iController.pause();
        assertFalse(lMusic.isPlaying());
        iController.resume();
        assertTrue(lMusic.isPlaying());
        engineDialog(5, 0);
        assertFalse(lMusic.isPlaying());
        }

    @Test
    public void dialogsReachTheActivityAndSignInAnswersOne()
        {
        // The log is cleared so that only these three dialogs are counted. Dialog 99 logs nothing,
        // which leaves two entries.
        ShadowLog.clear();
        engineDialog(1, 7);
        engineDialog(14, 3);
        engineDialog(99, 1);
        assertEquals(2, ShadowLog.getLogsForTag("doDisplayDialog").size());
        assertEquals("aDialogId:1 param:7", ShadowLog.getLogsForTag("doDisplayDialog").get(0).msg);
        assertEquals("aDialogId:111 param:3", ShadowLog.getLogsForTag("doDisplayDialog").get(1).msg);
        assertEquals(1, iRenderer.fromJNIGetInteger(0));
        assertEquals(-1, iRenderer.fromJNIGetInteger(1));
        }

    private AlertDialog playerNameDialog()
        {
        // The engine sends the current name as dialog text first. Dialog 15 then opens an editor
        // filled with that name, and the test types a new name before either button is pressed.
        iRenderer.fromJNIDialogMessage("Bob".toCharArray(), 0);
        engineDialog(15, 0); // 112
        AlertDialog lDialog=(AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        EditText lEditor=(EditText)shadowOf(lDialog).getView();
        assertEquals("Bob", lEditor.getText().toString());
        lEditor.setText("Ann");
        return lDialog;
        }

    @Test
    public void playerNameOkHandsTheNameOn()
        {
        playerNameDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // engine() settles both threads first, so the name queued by the OK button has already
        // reached the engine.
        assertTrue(engine().contains("JNISetPlayerNameText(Ann)"));
        }

    @Test
    public void playerNameCancelHandsNothing()
        {
        playerNameDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel must queue nothing, so no JNISetPlayerNameText line appears at all.
        assertFalse(engine().contains("JNISetPlayerNameText"));
        }

    @Test
    public void otherGamesOpenTheirStorePage()
        {
        // Game 3 has its own store page, while an unknown number such as 42 falls back to a store
        // search.
        iRenderer.fromJNIDisplayMarketPlace(3);
        settle();
        assertEquals("market://details?id=com.bradelia.hexblokzfree", shadowOf(iActivity).getNextStartedActivity().getDataString());
        iRenderer.fromJNIDisplayMarketPlace(42);
        settle();
        assertEquals("market://search?q=ExampleGames", shadowOf(iActivity).getNextStartedActivity().getDataString());
        }

    @Test
    public void privacyDialogOpensThePolicyPage()
        {
        // Dialog 11 can start more than one activity, so the loop skips started intents until it
        // reaches the first ACTION_VIEW one.
        engineDialog(11, 0); // 109
        Intent lIntent;
        do
            {
            lIntent=shadowOf(iActivity).getNextStartedActivity();
            }
        while (!Intent.ACTION_VIEW.equals(lIntent.getAction()));
        assertTrue(lIntent.getDataString().endsWith("/privacy-policy"));
        }

    @Test
    public void exitDialogFinishes()
        {
        engineDialog(8, 0); // 106
        assertTrue(iActivity.isFinishing());
        }
    }

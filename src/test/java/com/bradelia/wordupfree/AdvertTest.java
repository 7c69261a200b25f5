/*
 * Drives the activity through the dialog numbers the engine raises for consent, rewarded adverts,
 * consent settings and advert removal. It then checks the view tree for a banner and reads the
 * last availability line the engine printed. Each test starts from the base class's freshly set up
 * app, so there is no banner until the consent step runs. The last test builds consent strings of
 * a chosen age and checks that the activity's out-of-date check keeps a recent one and deletes an
 * old one.
 */
package com.bradelia.wordupfree;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: consent, the ad SDKs, the banner and the full screen adverts.
 */
public class AdvertTest extends AppTestBase
    {
    /**
     * Depth-first search of the view tree that returns true as soon as any view, at any depth, is
     * an AdView.
     */
    private boolean hasBanner(View aView)
        {
        if (aView instanceof AdView)
            {
            return true;
            }
        if (aView instanceof ViewGroup)
            {
            for (int i=0;i<((ViewGroup)aView).getChildCount();i++)
                {
                if (hasBanner(((ViewGroup)aView).getChildAt(i)))
                    {
                    return true;
                    }
                }
            }
        return false;
        }

    /**
     * Returns the text from the last JNISetInterstitialAvailable call to the end of its line, for
     * example "JNISetInterstitialAvailable(11, 11)". If the engine never got that call,
     * lastIndexOf gives -1 and substring throws, so the test fails there.
     */
    private String lastAvailability()
        {
        String lEngine=engine();
        return lEngine.substring(lEngine.lastIndexOf("JNISetInterstitialAvailable")).split("\n")[0];
        }

    @Test
    public void consentStartsTheBannerAndPreloadsAdverts()
        {
        assertFalse(hasBanner(iActivity.getWindow().getDecorView()));
        engineDialog(13, 0); // 120
        assertTrue(hasBanner(iActivity.getWindow().getDecorView()));
        // interstitials from AdMob 1, Ogury 2 and ironSource 8; rewarded adverts from the same three
        assertEquals("JNISetInterstitialAvailable(11, 11)", lastAvailability());
        }

    @Test
    public void rewardedAdvertGivesCommandFive()
        {
        engineDialog(13, 0);
        engineDialog(6, 1); // 104, rewarded
        assertEquals(1, count(engine(), "JNIHandleCommand(5)"));
        engineDialog(6, 0); // an interstitial gives no reward
        // The count is still one after the second dialog, so the reward command comes only from
        // parameter 1 and not from showing any advert.
        assertEquals(1, count(engine(), "JNIHandleCommand(5)"));
        }

    @Test
    public void consentSettingsShowTheFormAgain()
        {
        engineDialog(13, 0); // 120
        engineDialog(14, 0); // 111
        // Counts the consent form dismissals in the log: one comes from the first consent step and
        // one from the settings dialog, which makes two.
        int lShown=0;
        for (ShadowLog.LogItem lItem : ShadowLog.getLogsForTag("Consent"))
            {
            lShown+=lItem.msg.equals("onConsentFormDismissed") ? 1 : 0;
            }
        assertEquals(2, lShown);
        // once dismissed, the SDKs start again and the adverts are available again
        assertTrue(lastAvailability(), lastAvailability().startsWith("JNISetInterstitialAvailable(11, "));
        }

    @Test
    public void removedAdvertsStayRemoved()
        {
        engineDialog(13, 0);
        engineDialog(7, 0); // 105
        assertFalse(hasBanner(iActivity.getWindow().getDecorView()));
        engineDialog(14, 0); // 111: consent settings again
        iController.pause().resume();
        assertFalse(hasBanner(iActivity.getWindow().getDecorView()));
        // Once adverts are removed, the interstitial flags stay 0 even after consent is shown
        // again and the app pauses and resumes. The rewarded flags after the comma are not
        // checked.
        assertTrue(lastAvailability(), lastAvailability().startsWith("JNISetInterstitialAvailable(0, "));
        }

    /**
     * A consent string whose creation time (deciseconds, six base64 digits after the version) is
     * so many days old.
     */
    private static String consentString(long aDaysOld)
        {
        final String lDictionary="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // Moves the clock back by the given number of days and turns milliseconds into
        // deciseconds. For 400 days that is 400*86,400,000 = 34,560,000,000 ms earlier, which is
        // 345,600,000 deciseconds.
        long lTime=(System.currentTimeMillis()-aDaysOld*24L*60L*60L*1000L)/100;
        StringBuilder lField=new StringBuilder();
        // Six base64 digits hold 36 bits. Each pass takes the low six bits as one digit and
        // inserts it at the front, so the most significant digit ends up first.
        for (int i=0;i<6;i++)
            {
            lField.insert(0, lDictionary.charAt((int)(lTime & 63)));
            lTime >>= 6;
            }
        // The time field follows the version character, and the fixed trailing digits fill out the
        // rest of the string.
        return "C"+lField+"AAAAAA";
        }

    @Test
    public void consentOlderThanAYearIsCleared()
        {
        SharedPreferences lPreferences=PreferenceManager.getDefaultSharedPreferences(iActivity);
        lPreferences.edit().putString("IABTCF_TCString", consentString(30)).commit();
        // Thirty days is within a year, so the key is kept.
        iActivity.deletePrefsIfOutOfDate();
        assertTrue(lPreferences.contains("IABTCF_TCString"));
        lPreferences.edit().putString("IABTCF_TCString", consentString(400)).commit();
        // 400 days is past a year, so the check deletes the key.
        iActivity.deletePrefsIfOutOfDate();
        assertFalse(lPreferences.contains("IABTCF_TCString"));
        }
    }

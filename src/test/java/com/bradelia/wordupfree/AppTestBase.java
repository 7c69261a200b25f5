package com.bradelia.wordupfree;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.DeviceGL10;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts WordUpFree as Android does, plays the GL thread's part (surface created and changed), and
 * reads what reached the engine stand-in, which prints each call on System.out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
    {
    protected ActivityController<WordUpFree> iController;
    protected WordUpFree iActivity;
    protected AppGLSurfaceView iView;
    protected AppRenderer iRenderer;
    private PrintStream iSystemOut;
    private ByteArrayOutputStream iEngineOut;

    @Before
    public void startApp()
        {
        BillingClient.standInReset();
        GoogleSignIn.standInSetAccount(null);
        LeaderboardsClient.standInResetScores();
        UserMessagingPlatform.standInReset();
        IronSource.standInReset();
        // Every sound is known to the media stand-in, so the players prepare.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource aSource) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        iSystemOut=System.out;
        iEngineOut=new ByteArrayOutputStream();
        System.setOut(new PrintStream(iEngineOut, true));
        iController=Robolectric.buildActivity(WordUpFree.class).setup();
        iActivity=iController.get();
        iView=(AppGLSurfaceView)((ViewGroup)iActivity.findViewById(android.R.id.content)).getChildAt(0);
        iRenderer=iView.iRenderer;
        GL10 lGl=DeviceGL10.create();
        iRenderer.onSurfaceCreated(lGl, null);
        iRenderer.onSurfaceChanged(lGl, WordUpFree.iDisplayWidth, WordUpFree.iDisplayHeight);
        settle();
        }

    @After
    public void restoreOut()
        {
        System.setOut(iSystemOut);
        }

    /**
     * Runs what is queued on the main thread and on the GL thread until both are quiet.
     */
    protected void settle()
        {
        for (int i=0;i<4;i++)
            {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch lDone=new CountDownLatch(1);
            iView.queueEvent(lDone::countDown);
            try
                {
                lDone.await(10, TimeUnit.SECONDS);
                }
            catch (InterruptedException e)
                {
                throw new RuntimeException(e);
                }
            }
        }

    /**
     * What reached the engine so far, one call a line.
     */
    protected String engine()
        {
        settle();
        synchronized (iEngineOut)
            {
            return iEngineOut.toString();
            }
        }

    /**
     * Waits for a call that arrives from another thread (the PubNub client's).
     */
    protected void awaitEngine(String aCall) throws InterruptedException
        {
        for (int i=0;i<200;i++)
            {
            if (engine().contains(aCall))
                {
                return;
                }
            Thread.sleep(50);
            }
        fail("the engine never got "+aCall+" in:\n"+engine());
        }

    /**
     * The engine asks for a dialog, as fromJNIDisplayDialog numbers it.
     */
    protected void engineDialog(int aCommand, int aParam)
        {
        iRenderer.fromJNIDisplayDialog(aCommand, aParam);
        settle();
        }

    protected static int count(String aText, String aPart)
        {
        return aText.split(java.util.regex.Pattern.quote(aPart), -1).length-1;
        }
    }

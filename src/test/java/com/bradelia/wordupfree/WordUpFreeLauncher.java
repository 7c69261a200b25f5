package com.bradelia.wordupfree;

import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.DeviceGL10;
import standin.PubNubRelay;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts WordUpFree the way Android starts it, then plays the GL
 * thread's part, which Robolectric's GLSurfaceView does not run. It prints what the app and the
 * engine stand-in did, and asserts nothing. It is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class WordUpFreeLauncher
    {
    @Test
    public void start() throws Exception
        {
        ShadowLog.stream=System.out;
        PubNubRelay lRelay=PubNubRelay.start();
        System.setProperty("pubnub.origin", lRelay.origin());
        WordUpFree lActivity=Robolectric.buildActivity(WordUpFree.class).setup().get();
        AppGLSurfaceView lView=(AppGLSurfaceView)((ViewGroup)lActivity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("content view: "+lView.getClass().getSimpleName());
        GL10 lGl=DeviceGL10.create();
        lView.iRenderer.onSurfaceCreated(lGl, null);
        lView.iRenderer.onSurfaceChanged(lGl, WordUpFree.iDisplayWidth, WordUpFree.iDisplayHeight);
        for (int i=0;i<3;i++)
            {
            lView.iRenderer.onDrawFrame(lGl);
            }
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch lDone=new CountDownLatch(1);
        lView.queueEvent(lDone::countDown);
        lDone.await(10, TimeUnit.SECONDS);
        lRelay.stop();
        }
    }

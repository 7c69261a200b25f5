/*
 * Feeds touch, key and life cycle events through the view and the activity, then checks the order
 * of the calls the engine received. Pause must reach the engine as command 2 followed by an
 * externalize call, and resume as command 3. A reward earned while the app is paused must wait
 * until it resumes.
 */
package com.bradelia.wordupfree;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 2 and 3: touch, keys, pause and resume reach the engine.
 */
public class InputLifecycleTest extends AppTestBase
    {
    @Test
    public void touchAndKeysReachTheEngine()
        {
        // The engine receives ACTION_DOWN as action 0 with x 10 and y 20. Key code 29 is KEYCODE_A
        // and 4 is KEYCODE_BACK, with action 0 for down and 1 for up.
        iView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 20, 0));
        iActivity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        iActivity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        iActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String lEngine=engine();
        assertTrue(lEngine, lEngine.contains("JNIPointerEvent(0, 10, 20)"));
        assertTrue(lEngine, lEngine.contains("JNIKeyEvent(29, 0)\nJNIKeyEvent(29, 1)\nJNIKeyEvent(4, 0)"));
        // Back is the engine's to answer
        assertFalse(iActivity.isFinishing());
        }

    @Test
    public void pauseAndResumeAreCommandsTwoAndThree()
        {
        iController.pause();
        assertTrue(engine().contains("JNIHandleCommand(2)\nJNIExternalize()"));
        iController.resume();
        assertTrue(engine().contains("JNIHandleCommand(3)"));
        }

    @Test
    public void rewardEarnedWhilePausedIsSentAfterResume()
        {
        engineDialog(13, 0); // 120: consent and the ad SDKs
        iController.pause();
        engineDialog(6, 1);  // 104: a rewarded ad, watched while the app is paused
        assertFalse(engine().contains("JNIHandleCommand(5)"));
        iController.resume();
        // The reward command must come straight after the resume command, which shows it was held
        // back until command 3.
        assertTrue(engine().contains("JNIHandleCommand(3)\nJNIHandleCommand(5)"));
        }
    }

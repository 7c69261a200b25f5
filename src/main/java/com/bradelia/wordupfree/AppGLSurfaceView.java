package com.bradelia.wordupfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Application GL view.
 * It owns the AppRenderer and is the activity's bridge to the native engine: what the activity hands
 * the engine runs on the GL thread, and what it reads back is the text that the engine sent with its
 * last dialog message.
 */
class AppGLSurfaceView extends GLSurfaceView
    {
    /**
     * The server request kinds that fromPnbRequestFailed reports.
     */
    public static final int EServerRequestTournamentId=0;

    /**
     * The background music pause bit of the app's life cycle. Bit 2 is the music setting and bit 8
     * the looping flag, so this one is separate from both.
     */
    private static final int KMusicPausedAppLifeCycle=1;

    public AppRenderer iRenderer;

    public AppGLSurfaceView(Context aContext, Handler aHandler, int aBannerWidth, int aBannerHeight, int aIsTablet, int aPrivacyRequired)
        {
        super(aContext);
        iRenderer=new AppRenderer(aContext, aHandler, aBannerWidth, aBannerHeight, aIsTablet, aPrivacyRequired);
        setRenderer(iRenderer);
        }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent)
        {
        final int lAction=aEvent.getAction();
        final int lX=(int)aEvent.getX();
        final int lY=(int)aEvent.getY();
        queueEvent(new Runnable()
            {
            public void run()
                {
                iRenderer.onPointerEvent(lAction, lX, lY);
                }
            });
        return true;
        }

    /**
     * Keys go to the engine, down and up. Back is handled too: the engine asks for the exit itself.
     */
    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
        {
        queueKeyEvent(aKeyCode, aEvent.getAction());
        return true;
        }

    @Override
    public boolean onKeyUp(int aKeyCode, KeyEvent aEvent)
        {
        queueKeyEvent(aKeyCode, aEvent.getAction());
        return true;
        }

    private void queueKeyEvent(final int aKeyCode, final int aKeyEvent)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                iRenderer.onKeyEvent(aKeyCode, aKeyEvent);
                }
            });
        }

    @Override
    public void onPause()
        {
        super.onPause();
        queueCommand(200);
        iRenderer.handlePauseResumeBackgroundMusic(KMusicPausedAppLifeCycle, 0);
        }

    @Override
    public void onResume()
        {
        super.onResume();
        queueCommand(201);
        iRenderer.handlePauseResumeBackgroundMusic(0, KMusicPausedAppLifeCycle);
        }

    private void queueCommand(final int aCommand)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                iRenderer.onHandleCommand(aCommand);
                }
            });
        }

    @Override
    public void onWindowFocusChanged(boolean aHasFocus)
        {
        super.onWindowFocusChanged(aHasFocus);
        iRenderer.handleWindowFocusChanged(aHasFocus);
        }

    public void setIapItemPrice(final int aItem, final String aPrice)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNISetIapItemPrice(aItem, aPrice);
                }
            });
        }

    public void setInterstitialAvailable(final int aInterstitialFlags, final int aRewardedFlags)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNISetInterstitialAvailable(aInterstitialFlags, aRewardedFlags);
                }
            });
        }

    public void setPlayerName(final String aName)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNISetPlayerName(aName);
                }
            });
        }

    public void setPlayerNameText(final String aName)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNISetPlayerNameText(aName);
                }
            });
        }

    public int getBackgroundMusicState()
        {
        return JNIGetBackgroundMusicState();
        }

    public void fromPnbRequestFailed(final int aRequest)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNIPnbRequestFailed(aRequest);
                }
            });
        }

    public void fromPnbSubmitScoreResult(final int aResult)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNIPnbSubmitScoreResult(aResult);
                }
            });
        }

    public void fromPnbConnectionsEstablished(final int aResult)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNIPnbConnectionsEstablished(aResult);
                }
            });
        }

    public void fromPnbNewTournamentId(final ServerTournamentInfo aInfo)
        {
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNIPnbNewTournamentId(aInfo.iClubId, aInfo.iUserId, aInfo.iTournamentType, aInfo.iSubTournament, aInfo.iResultTime, aInfo.iTournamentId);
                }
            });
        }

    /**
     * The players go to the engine as parallel arrays, as many as the result holds.
     */
    public void fromPnbTournamentResult(final TournamentResultEntry aEntry)
        {
        int lCount=0;
        while (lCount < TournamentResultEntry.KMaxPlayers && aEntry.iPlayerInfo[lCount] != null)
            {
            lCount++;
            }
        final int lIcons[]=new int[lCount];
        final int lScores[]=new int[lCount];
        final String lNames[]=new String[lCount];
        final String lUids[]=new String[lCount];
        for (int i=0;i<lCount;i++)
            {
            lIcons[i]=aEntry.iPlayerInfo[i].iPlayerIcon;
            lScores[i]=aEntry.iPlayerInfo[i].iScore;
            lNames[i]=aEntry.iPlayerInfo[i].iPlayerName;
            lUids[i]=aEntry.iPlayerInfo[i].iPlayerUid;
            }
        queueEvent(new Runnable()
            {
            public void run()
                {
                JNIPnbTournamentResult(aEntry.iClubId, aEntry.iUserId, aEntry.iTournamentId, aEntry.iTournamentType, aEntry.iParticipantCount, lIcons, lScores, lNames, lUids);
                }
            });
        }

    /**
     * The engine's player name text, sent before it asks for the player name dialog.
     */
    public String getPlayerNameText()
        {
        return iRenderer.iDialogText;
        }

    /**
     * A request's text is its club channel name on the first line, then its JSON. The club id and
     * the user id are read from the channel name as the activity reads them from its channels.
     */
    private void obtainRequestInfo(ServerRequestInfo aInfo)
        {
        WordUpFree lActivity=(WordUpFree)getContext();
        String lText=iRenderer.iDialogText;
        int lLineEnd=lText.indexOf('\n');
        aInfo.iChannelName=lText.substring(0, lLineEnd);
        aInfo.iJson=lText.substring(lLineEnd+1);
        aInfo.iClubId=lActivity.pnbExtractClubId(aInfo.iChannelName);
        aInfo.iUserId=lActivity.pnbExtractUserId(aInfo.iChannelName);
        }

    public void obtainTournamentIdRequestInfo(TournamentIdRequestInfo aInfo)
        {
        obtainRequestInfo(aInfo);
        }

    public void obtainResultsRequestInfo(ResultRequestInfo aInfo)
        {
        obtainRequestInfo(aInfo);
        }

    public void obtainTournamentScoreInfo(SubmitResultInfo aInfo)
        {
        obtainRequestInfo(aInfo);
        }

    /**
     * The channel names are one a line.
     */
    public void obtainStartChannelNames(ServerChannelInfo aInfo, int aChannelCount)
        {
        String lNames[]=iRenderer.iDialogText.split("\n");
        for (int i=0;i<aChannelCount && i<lNames.length;i++)
            {
            aInfo.iChannelNames[i]=lNames[i];
            }
        }

    public String obtainStopChannelName()
        {
        return iRenderer.iDialogText;
        }

    private native void JNISetIapItemPrice(int aItem, String aPrice);
    private native void JNISetInterstitialAvailable(int aInterstitialFlags, int aRewardedFlags);
    private native void JNISetPlayerName(String aName);
    private native void JNISetPlayerNameText(String aName);
    private native int JNIGetBackgroundMusicState();
    private native void JNIPnbRequestFailed(int aRequest);
    private native void JNIPnbSubmitScoreResult(int aResult);
    private native void JNIPnbConnectionsEstablished(int aResult);
    private native void JNIPnbNewTournamentId(String aClubId, String aUserId, int aTournamentType, int aSubTournament, long aResultTime, int aTournamentId);
    private native void JNIPnbTournamentResult(String aClubId, String aUserId, int aTournamentId, int aTournamentType, int aParticipantCount, int[] aPlayerIcons, int[] aPlayerScores, String[] aPlayerNames, String[] aPlayerUids);
    }

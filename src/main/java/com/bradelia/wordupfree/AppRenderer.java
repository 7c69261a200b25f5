/*
 * Bridges Android platform services and a native game engine reached through JNI. As a
 * GLSurfaceView renderer it initialises the engine when the GL surface is created, reports size
 * changes, drives one native render per frame, and forwards input and lifecycle commands. The
 * native side calls back into the fromJNI methods to rasterise single characters with Android
 * fonts into a shared 128 × 128 pixel buffer, upload drawable textures into OpenGL ES, fetch
 * strings, play sounds and request dialogs through a Handler. The same int array iPixels is handed
 * to the init, resize, input and command calls and receives glyph pixels, but it is allocated only
 * in onSurfaceCreated. Sounds load asynchronously in the constructor and play only once prepared,
 * while background music is governed by a static bitmask.
 */
package com.bradelia.wordupfree;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Application GL render module.
 *
 */
class AppRenderer implements GLSurfaceView.Renderer
    {    
    /**
     * Values for Message.what sent to iMessageHandler: 0 from fromJNIDisplayDialog and 1 from
     * fromJNIDisplayMarketPlace, so the receiving handler can tell a dialog request from a store
     * launch.
     */
    public static final int EJniMsgShowDialog=0;
    public static final int EJniMsgLaunchMarketPlace=1;
    
    /**
     * Size of iMediaPlayers and iMediaPlayerSoundLoaded, so valid sound ids run from 0 to 12. The
     * constructor creates players only for ids 0 and 3 to 12, so slots 1 and 2 stay null and never
     * count as loaded.
     */
    private static final int ELastSoundEffect=13;
    private static final int ELastMbmTexture=7;
    
    /**
     * Dialog codes the native side passes to fromJNIDisplayDialog as aCommand. Each is mapped to a
     * WordUpFree dialog id there, and any value outside 0 to 23 sends nothing.
     */
    private static final int EJniShowDialogSignInSignOut=0;
    private static final int EJniShowDialogShareScore=1;
    private static final int EJniShowDialogGetIAPPrices=2;
    private static final int EJniShowDialogPurchaseIAPItem=3;
    private static final int EJniShowDialogAppStarted=4;
    private static final int EJniShowDialogBackgroundMusicAllowed=5;
    private static final int EJniShowDialogInterstitialAd=6;
    private static final int EJniShowDialogRemoveAdverts=7;
    private static final int EJniShowDialogExitRequested=8;
    private static final int EJniShowDialogUpdateLeaderboard=9;
    private static final int EJniShowDialogDisplayLeaderboard=10;
    private static final int EJniShowDialogPrivacyDetails=11;
    private static final int EJniShowDialogRateApplication=12;
    private static final int EJniShowDialogReconstructed=13;
    private static final int EJniShowDialogConsent=14;
    private static final int EJniShowDialogEditPlayerName=15;
    private static final int EJniShowDialogEditClubName=16;
    private static final int EJniShowDialogNewClubName=17;
    private static final int EJniShowDialogTournamentId=18;
    private static final int EJniShowDialogRequestResults=19;
    private static final int EJniShowDialogTournamentScore=20;
    private static final int EJniShowDialogStartChannels=21;
    private static final int EJniShowDialogStopChannel=22;
    private static final int EJniShowDialogDebugInfo=23;
    
    /**
     * Query code answered by fromJNIGetInteger; any other code answers -1.
     */
    private static final int EJniGetIntIsSignedIn=0;
    
    /**
     * Slot indices into iMediaPlayers and ids accepted by fromJNIPlaySound. Slot 0 is the
     * background track, whose looping and pausing are driven by handlePauseResumeBackgroundMusic.
     */
    private static final int ESoundIdBackground=0;
    private static final int ESoundIdLevelComplete=3;
    private static final int ESoundIdInvalidWord=4;
    private static final int ESoundIdValidWord=5;
    private static final int ESoundIdMixLetters=6;
    private static final int ESoundIdPlayLetter=7;
    private static final int ESoundIdUndoLetter=8;
    private static final int ESoundIdResult1=9;
    private static final int ESoundIdResult2=10;
    private static final int ESoundIdResult3=11;
    private static final int ESoundIdResultAbandoned=12;
    
    /**
     * Bitmap enums for the font pages handled in fromJNILoadBitmap. 100, 101 and 102 are derived
     * from EMbmFont1 and 104 from EMbmFont2; 103 has no case and loads nothing.
     */
    private static final int EMbmFont1=100;
    private static final int EMbmFont2=104;
    
    /**
     * Bitmap enums 2 to 6 for the texture drawables decoded in fromJNILoadBitmap.
     */
    private static final int EMbmTexture1=2;
    private static final int EMbmTexture2=3;
    private static final int EMbmTexture3=4;
    private static final int EMbmTexture4=5;
    private static final int EMbmTexture5=6;
    
    // Google Play cloud data slot id.
    private static final int KGooglePlayCloudSlotId=0;
        
    /**
     * Width and height of the scratch bitmap that fromJNIDrawCharacter draws into. The width is
     * also the row stride used when copying into iPixels, which holds 128 × 128 = 16384 ints.
     */
    private static final int KMaxCharacterWidth=128;
    private static final int KMaxCharacterHeight=128;
    /**
     * Number of Paint slots managed by fromJNILoadFont; when all 24 are taken it returns -1.
     */
    private static final int KMaxFontListEntries=24;
    
    /**
     * Independent bits in iAnimationPaused: bit 1 is set while the window lacks focus and bit 2
     * while the app is paused by its lifecycle. Clearing one reason leaves the other in force.
     */
    private static final int KAnimPausedWindowFocus=1;
    private static final int KAnimPausedAppLifeCycle=2;
    
    /**
     * Context used for resources, the files directory and the audio service.
     */
    private Context iThreadContext;
    /**
     * Target of the dialog and store messages built in fromJNIDisplayDialog and
     * fromJNIDisplayMarketPlace.
     */
    private Handler iMessageHandler;
    /**
     * Banner size in pixels, packed into one int and passed to the native side on every surface
     * change.
     */
    private int iBannerWidth;
    private int iBannerHeight;
    /**
     * A value greater than zero selects the tablet platform value in onSurfaceCreated.
     */
    private int iIsTablet;
    /**
     * A value greater than zero adds bit 4 to the platform value passed to JNIInit.
     */
    private int iPrivacyRequired;
    /**
     * Bitmask of KAnimPaused bits; zero means no pause reason is active.
     */
    private int iAnimationPaused;
    /**
     * Public flag set outside this class. When it is non-zero at resume, onHandleCommand sends
     * native command 5 and clears it.
     */
    public int iClaimRewardRequired;
    /**
     * GL interface stored by onSurfaceCreated and null until then; onHandleCommand checks for null
     * before forwarding anything. fromJNILoadBitmap uses it without a check, so it needs the
     * surface to exist.
     */
    private GL10 iGl;
    /**
     * Single-element array reused by glGenTextures; it holds only the most recently generated
     * texture name.
     */
    private int[] iTextureList=new int[1];
    /**
     * Pixel buffer passed to every native call that takes aPixels and filled with glyph pixels by
     * fromJNIDrawCharacter. It is allocated in onSurfaceCreated.
     */
    private int[] iPixels;
    /**
     * Reusable Paint objects indexed by font slot number.
     */
    private Paint iFontList[];
    /**
     * Per-slot state: -1 means free, and any other value is the slot's own index, marking it
     * taken.
     */
    private int iFontListItemUsed[];
    /**
     * Canvas that draws into iCanvasBitmap; both are recreated on each onSurfaceCreated.
     */
    private Canvas iThreadCanvas;
    private Bitmap iCanvasBitmap;
    /**
     * Count of frames drawn, incremented after each native render.
     */
    private int iRenderCount;
    /**
     * Static, so every instance shares it: a bitmask of pause reasons for the background track,
     * where bit 8 means looping has yet to be switched on. Each constructor that creates a
     * background player resets it to 8.
     */
    static private int iBackgroundMusicPaused;
    
    /**
     * One MediaPlayer per sound id; slots without a loaded sound stay null.
     */
    private MediaPlayer iMediaPlayers[];
    /**
     * Set to 1 once a player's asynchronous preparation has finished and 0 before;
     * fromJNIPlaySound refuses to play while it is 0.
     */
    private int iMediaPlayerSoundLoaded[];
    
    /**
     * Last text delivered by fromJNIDialogMessage, read from outside this class.
     */
    public  String      iDialogText;
    
    /**
     * Stores the caller's context, handler and display flags, prepares the font slots and starts
     * loading every sound. No GL work happens here because no surface exists yet.
     */
    public AppRenderer(Context aContext, Handler aHandler, int aBannerWidth, int aBannerHeight, int aIsTablet, int aPrivacyRequired)
        {
        iThreadContext=aContext;
        iMessageHandler=aHandler;
        iBannerWidth=aBannerWidth;
        iBannerHeight=aBannerHeight;
        iIsTablet = aIsTablet;
        iPrivacyRequired = aPrivacyRequired;
        
        iAnimationPaused=0;
        iFontList=new Paint[KMaxFontListEntries];
        iFontListItemUsed = new int[KMaxFontListEntries];
        // Every slot starts free with an anti-aliased Paint; size and stroke are set only when a
        // slot is claimed.
        for (int i=0;i<KMaxFontListEntries;i++)
            {
            iFontList[i] = new Paint();
            iFontList[i].setAntiAlias(true);
            iFontListItemUsed[i] = -1;
            }
        // Claims the first free slot, slot 0, at size 56 and stroke 4, so the first font the
        // native side requests lands in slot 1.
        fromJNILoadFont(56, 4, 0);
        iRenderCount=0;
        // Both arrays are sized by ELastSoundEffect, so sound ids 0 to 12 index them directly.
        iMediaPlayers=new MediaPlayer[ELastSoundEffect];
        iMediaPlayerSoundLoaded = new int[ELastSoundEffect];
        for (int i=0;i<ELastSoundEffect;i++)
            {
            iMediaPlayerSoundLoaded[i] = 0;
            }
        
        // Sounds are prepared asynchronously
        antiAndroidANRLoadingSounds(ESoundIdBackground,R.raw.background);
        // Each call stores a new player in the given slot and returns before the sound is ready.
        // The loaded flag flips later in OnPrepared, possibly after this constructor has returned.
        antiAndroidANRLoadingSounds(ESoundIdLevelComplete,R.raw.gameoverwin);
        antiAndroidANRLoadingSounds(ESoundIdInvalidWord,R.raw.invalidword);
        antiAndroidANRLoadingSounds(ESoundIdValidWord,R.raw.goodword);
        antiAndroidANRLoadingSounds(ESoundIdMixLetters,R.raw.mixletters);
        antiAndroidANRLoadingSounds(ESoundIdPlayLetter,R.raw.playletter);
        antiAndroidANRLoadingSounds(ESoundIdUndoLetter,R.raw.undoletter);
        antiAndroidANRLoadingSounds(ESoundIdResult1,R.raw.results1);
        antiAndroidANRLoadingSounds(ESoundIdResult2,R.raw.results2);
        antiAndroidANRLoadingSounds(ESoundIdResult3,R.raw.results3);
        antiAndroidANRLoadingSounds(ESoundIdResultAbandoned,R.raw.abandoned);

        // set the stream type manually
        for (int i=0;i<ELastSoundEffect;i++)
            {
            // Every slot except 1 and 2 received a player above, even if setting its data source
            // failed, so the null check skips only those two.
            MediaPlayer mp = iMediaPlayers[i];
            if (mp != null)
                {
                // switch off background music until the game is ready...then can switch it on
                if (i == ESoundIdBackground)
                    {
                    // The background track starts in the bit-8 state and its looping is not set
                    // here. handlePauseResumeBackgroundMusic switches looping on once every other
                    // pause bit is clear.
                    iBackgroundMusicPaused = 8;
                    }
                else
                    {
                    // Effects play once per start call.
                    mp.setLooping(false);
                    }
                // All sounds use the music stream, so the media volume controls them.
                iMediaPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The listener does nothing, so a finished effect stays in the completed state and
                // the next start replays it from the beginning.
                iMediaPlayers[i].setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                        {
                        }
                    });
                // Returning true marks the error as handled, which stops MediaPlayer from also
                // calling the completion listener. Nothing else is done, so a failing sound stays
                // silent.
                iMediaPlayers[i].setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {
                    @Override
                    public boolean onError(MediaPlayer mp, int arg1, int arg2)
                        {
                        return true;
                        }
                    });
                }
            }
        }
    
    /**
     * Clean up.
     * Reset the fonts to null to allow the garbage collector to remove them.
     */
    protected void finalize ()
        {
        // Runs only if and when the garbage collector finalises the object, so the players stay
        // allocated until then.
        int i;
        for (i=0;i<KMaxFontListEntries;i++)
            {
            iFontList[i] = null;
            }
        for (i=0;i<ELastSoundEffect;i++)
            {
            MediaPlayer mp = iMediaPlayers[i];
            if (mp != null)
                {
                // Releases the native resources of each existing player; the null slots 1 and 2
                // are skipped.
                mp.release();
                }
            iMediaPlayers[i] = null;
            }
        iPixels = null;
        iThreadCanvas = null;
        iCanvasBitmap = null;
        }

    /**
     * Prepare a sound asynchronously and mark it as loaded once it is ready.
     * @param aIndex
     * @param aSoundId
     */
    public void antiAndroidANRLoadingSounds (int aIndex, int aSoundId)
        {
        // Overwrites slot aIndex with a fresh player; the slot's loaded flag is not changed here.
        iMediaPlayers[aIndex] = new MediaPlayer();
        // The callback receives only the player, so it searches the slots by identity to find
        // which flag to set. The first matching slot wins.
        iMediaPlayers[aIndex].setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
            @Override
            public void onPrepared(MediaPlayer mp)
                {
                for (int i = 0;i<ELastSoundEffect;i++)
                    {
                    if (iMediaPlayers[i] == mp)
                        {
                        iMediaPlayerSoundLoaded[i] = 1;
                        break;
                        }
                    }
                }
            });
        // aSoundId is a raw resource id. The descriptor refers to the package file as a whole, so
        // the offset and length below select just this sound within it.
        AssetFileDescriptor afd = iThreadContext.getResources().openRawResourceFd(aSoundId);
        if (afd != null)
            {
            // Any exception from setting the source or preparing is swallowed, which leaves the
            // loaded flag at 0 so fromJNIPlaySound skips that sound.
            try
                {
                iMediaPlayers[aIndex].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Returns at once; OnPrepared fires later when decoding setup is complete.
                iMediaPlayers[aIndex].prepareAsync();
                // MediaPlayer no longer needs the caller's descriptor once setDataSource has
                // returned, so it can be closed straight after starting preparation.
                afd.close();
                }
            catch (Exception e)
                {
                }
            }
        }

    /**
     * Called on the GL thread when the surface is created, and again whenever the EGL context is
     * recreated. Each time it rebuilds the glyph buffers and reruns native initialisation.
     */
    @Override
    /** 
     * The surface is created/init()
     */
    public void onSurfaceCreated (GL10 aGl, EGLConfig aConfig)
        {
        iGl=aGl;
        // ARGB_8888 stores one 32-bit pixel per int, which matches the int layout getPixels writes
        // into iPixels.
        iCanvasBitmap=Bitmap.createBitmap(KMaxCharacterWidth,KMaxCharacterHeight,Bitmap.Config.ARGB_8888);
        iThreadCanvas=new Canvas(iCanvasBitmap);
        // Sized for the whole bitmap so any glyph up to 128 rows fits. It is prefilled with one
        // fixed value before native init receives it.
        iPixels=new int[KMaxCharacterWidth*KMaxCharacterHeight];
        Arrays.fill(iPixels, 0, KMaxCharacterWidth*KMaxCharacterHeight, 0xFF123456);
        // The parent of the files directory is the app's private data directory; the trailing
        // separator lets file names be appended directly.
        String dataFolderPath = iThreadContext.getFilesDir().getParent().concat(File.separator);
        String serverDataFilePath = dataFolderPath.concat("ZmGameServerZ.bin");
        int platform;
        // Platform flags: a phone gives 8 + 1 = 9 and a tablet 8 + 1 + 2 = 11. When privacy is
        // required, bit 4 is added, giving 13 or 15.
        if (iIsTablet > 0)
            {
            platform = 8+1+2; // tablet
            }
        else
            {
            platform = 8+1; // phone
            }
        if (iPrivacyRequired > 0)
            {
            platform |= 4;
            }
        // Native init receives both paths, the flags and the shared buffer, and it runs before any
        // frame is drawn on this surface.
        JNIInit(serverDataFilePath, dataFolderPath, platform, iPixels);
        }

    /**
     * Runs after onSurfaceCreated and on every later size change, so the native side learns the
     * current size before the next frame.
     */
    @Override
    /**
     * The surface changes shape.
     * We tell JNI the new surface size and the banner size.
     */
    public void onSurfaceChanged (GL10 aGl, int aWidth, int aHeight)
        {
        // Packs the width into the low 16 bits and the height into the high 16 bits. 1080 × 1920
        // gives 1920 × 65536 + 1080 = 125830200; a width of 65536 or more would spill into the
        // height field.
        int widthAndHeight = aWidth + (aHeight << 16);
        // Same packing for the banner: 320 × 50 gives 50 × 65536 + 320 = 3277120.
        int bannerSize=iBannerWidth+(iBannerHeight << 16);
        JNIResize(widthAndHeight,bannerSize,iPixels);
        }

    /**
     * Called on the GL thread for every frame, with all drawing done natively. fromJNILoadBitmap
     * issues GL calls through iGl, which works only on the thread that holds the GL context, such
     * as this one.
     */
    @Override
    /**
     * OpenGL has requested a frame.
     */
    public void onDrawFrame (GL10 aGl)
        {
        // update graphics in JNI module
        JNIRender(); 
        // Counted after the native render returns, so a frame that throws is not counted.
        iRenderCount++;
        }

    /**
     * A key is pressed
     */
    public void onKeyEvent (final int aKeyCode, final int aKeyEvent)
        {
        // Forwards the key code and action unchanged along with the shared buffer. iPixels is null
        // until onSurfaceCreated, so a call before that passes null to native code.
        JNIKeyEvent(aKeyCode,aKeyEvent,iPixels);
        }
    
    /**
     * Pointer event.
     * @param aPointerEvent
     * @param aPointerX
     * @param aPointerY
     */
        public void onPointerEvent(int aPointerEvent, int aPointerX, int aPointerY)
        {
        // Forwards the pointer action and coordinates unchanged along with the shared buffer.
        JNIPointerEvent(aPointerEvent, aPointerX, aPointerY, iPixels);
        }
        
    /**
     * Handle application lifecycle and user input events.
     * Pause/Restart
     * Handle user input e.g. a click on a button
     */
    public void onHandleCommand(int aCommand)
        {   
        // Commands that arrive before the surface exists are logged and dropped rather than
        // queued, and this includes pause and resume.
        if (iGl == null)
            {
            Log.i("onHandleCommand","iGl is NULL!");
            }
        else 
            {
            switch (aCommand)
                {
                // 200 and 201 are translated into native commands 2 and 3. Every other value goes
                // through the default case unchanged, so native command numbers can also be sent
                // directly.
                case 200:
                    // application paused
                    JNIHandleCommand(2,iPixels);
                    // Externalisation follows the native pause command, so it sees the state after
                    // command 2 has been handled.
                    JNIExternalize();
                    iAnimationPaused |= KAnimPausedAppLifeCycle;
                    break;
                case 201:
                    // application resumed
                    JNIHandleCommand(3,iPixels);
                    // Clears only the lifecycle bit, so a missing window focus still keeps the
                    // focus bit set.
                    iAnimationPaused &= ~KAnimPausedAppLifeCycle;
                    // A reward claim flagged while paused is delivered as native command 5 right
                    // after the resume command. The flag is then cleared so the claim is sent only
                    // once.
                    if (iClaimRewardRequired != 0)
                        {
                        Log.i("AppRenderer", "claimReward was paused, poked it");
                        JNIHandleCommand(5,iPixels);
                        iClaimRewardRequired = 0;
                        }
                    break;
                default:
                    JNIHandleCommand(aCommand,iPixels);
                    break;
                    }
            }
        }

    public void handleWindowFocusChanged(boolean aHasFocus)
        {
        // Touches only the focus bit and leaves the lifecycle bit as onHandleCommand left it.
        if (aHasFocus)
            {
            iAnimationPaused &= ~KAnimPausedWindowFocus;
            }
        else
            {
            iAnimationPaused |= KAnimPausedWindowFocus;
            }
        }

    /**
     * A font is no longer required so mark its slot as free.
     * @param aFont
     */
    public void fromJNIDeleteFont(int aFont)
        {
        // aFont must be 0 to 23, or an index exception is thrown. The Paint keeps its size and
        // stroke until the slot is claimed again, and freeing an already free slot changes
        // nothing.
        iFontListItemUsed[aFont] = -1;
        }
    
    /**
     * Loading an Android font for use by our code.
     * @param aSize
     * @param aStrokeWidth
     * @return the font slot, or -1 if no slot is free
     */
    public int fromJNILoadFont(int aSize, int aStrokeWidth, int aStore)
        {
        // First-fit search: the lowest free slot is reused. After slot 3 is deleted, the next load
        // returns 3 even if higher slots are also free.
        for (int i=0;i<KMaxFontListEntries;i++)
            {
            if (iFontListItemUsed[i] < 0)
                {
                iFontList[i].setTextSize(aSize);
                iFontList[i].setStrokeWidth(aStrokeWidth);
                // Stores the slot's own index as its used marker; any value of 0 or more means
                // taken.
                iFontListItemUsed[i] = i;
                return i;
                }
            }
        return -1;
        }
    
    /**
     * Rendering a character using an Android font to a bitmap and obtaining an array of pixels.
     * Length is the width of the characters in pixels
     * Height is the height of the characters in pixels
     * @param aCharacter[] array with one character at zero position
     * @param aFont the font indicator (as returned by fromJNILoadFont)
     * @return height in the upper 16 bits and width of the character in the lower 16 bits.
     */
    public int fromJNIDrawCharacter(char aCharacter[], int aFont)
        {
        int returnValue=0;
        // aFont is used as a direct index, with no check that the slot is currently in use.
        Paint p = iFontList[aFont];
        // ascent is negative, so descent - ascent is the full line height. For example, ascent
        // -52.0 and descent 13.6 give (int)65.6 + 1 = 66 rows.
        int fontHeight=(int)(p.descent()-p.ascent())+1;
        // Advance width of the first character only, truncated to an int.
        int fontWidth = (int)p.measureText(aCharacter, 0, 1);
        // A zero width skips drawing and leaves iPixels as it was, but the packed size is still
        // returned.
        if (fontWidth > 0)
            {
            // blank the canvas to full transparency
            iThreadCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
            p.setColor(0xFFFFFFFF);
            // Placing the baseline at -ascent puts the top of the glyph box at row 0, and with x
            // at 0 the glyph starts in the top-left corner.
            iThreadCanvas.drawText(aCharacter, 0, 1, 0, -p.ascent(), p);
            // Copies fontHeight rows, each the full 128 pixels wide, so pixel (x, y) lands at
            // index y × 128 + x. fontHeight must not exceed the bitmap height of 128 or getPixels
            // throws, and anything drawn past 128 pixels across is clipped.
            iCanvasBitmap.getPixels(iPixels, 0, KMaxCharacterWidth, 0, 0, KMaxCharacterWidth, fontHeight);
            }
        // Height goes in the upper half and width in the lower: height 66 and width 30 give 66 ×
        // 65536 + 30 = 4325406.
        returnValue = fontHeight << 16;
        returnValue += fontWidth;
        return returnValue;
        }
    
    /**
     * Loading a bitmap to OpenGLES and informing the JNI code.
     * @param aBitmapEnum
     */
    public void fromJNILoadBitmap(int aBitmapEnum)
        {
        Bitmap bitmap = null;
        Resources resources=iThreadContext.getResources();
        BitmapFactory.Options bmOptions=new BitmapFactory.Options();
        // Turning off inScaled stops density scaling, so the texture keeps the drawable's stored
        // pixel size and the reported width and height match the file.
        bmOptions.inScaled=false;
        // Enums without a case leave bitmap null, so nothing is uploaded or reported to the native
        // side.
        switch (aBitmapEnum)
            {
            case EMbmTexture1:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.texture1_2048x2048,bmOptions);
                break;
            case EMbmTexture2:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.texture2_2048x2048,bmOptions);
                break;
            case EMbmTexture3:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.texture3_1024x1024,bmOptions);
                break;
            case EMbmTexture4:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.texture4_2048x2048,bmOptions);
                break;
            case EMbmTexture5:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.texture5_1024x1024,bmOptions);
                break;
            // Font page enums in case order: 100, then 104, then 101 and 102; 103 has no case.
            case EMbmFont1:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.font2_1024x1024_0,bmOptions);
                break;
            case EMbmFont2+0:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.font2_48_1024x1024_0,bmOptions);
                break;
            case EMbmFont1+1:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.font2_1024x1024_1,bmOptions);
                break;
            case EMbmFont1+2:
                bitmap=BitmapFactory.decodeResource(resources,R.drawable.font2_1024x1024_2,bmOptions);
                break;
            default:
                bitmap=null;
                break;
            }
        if (bitmap != null)
            {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Generates one new texture name on each call and overwrites iTextureList[0]; after
            // this call the name is kept only by the native side, through JNISetBitmapInfo.
            iGl.glGenTextures(1,iTextureList,0);
            // direct/raw GL call to configure this texture
            iGl.glBindTexture(GL10.GL_TEXTURE_2D,iTextureList[0]);
            // Nearest filtering for both magnification and minification. A minification filter
            // that needs no mipmaps is required here because only level 0 is uploaded, and the
            // default filter expects a mipmap chain.
            iGl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
            iGl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
            // Uploads the bitmap as mip level 0 in a format taken from the bitmap itself; GL keeps
            // its own copy of the pixels.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
            // Tells the native side which texture name the enum now maps to and its real pixel
            // size.
            JNISetBitmapInfo(aBitmapEnum,iTextureList[0],bw,bh);
            // Frees the Java bitmap's pixels, since the texture already holds a copy of them.
            bitmap.recycle();
            }
        }
        
    /**
     * Display a dialog in the UI thread.
     * Unknown dialog commands are ignored.
     * @param aCommand
     * @param aDialogNumber
     */
    public void fromJNIDisplayDialog(int aCommand, int aDialogNumber)
        {
        // obtainMessage takes a message from the shared pool with iMessageHandler already set as
        // its target.
        Message dialogMessage = iMessageHandler.obtainMessage();
        dialogMessage.what = EJniMsgShowDialog;
        // Starts at -1, and every known code overwrites it below.
        dialogMessage.arg1 = -1;
        switch (aCommand)
            {
            case EJniShowDialogSignInSignOut:
                dialogMessage.arg1 = WordUpFree.KDialogIdSignInSignOut;
                break;
            case EJniShowDialogShareScore:
                dialogMessage.arg1 = WordUpFree.KDialogIdShareScore;
                break;
            case EJniShowDialogGetIAPPrices:
                dialogMessage.arg1 = WordUpFree.KDialogIdGetIAPPrices;
                break;
            case EJniShowDialogPurchaseIAPItem:
                dialogMessage.arg1 = WordUpFree.KDialogIdPurchaseIAPItem;
                break;
            case EJniShowDialogAppStarted:
                dialogMessage.arg1 = WordUpFree.KDialogIdAppStarted;
                break;
            case EJniShowDialogBackgroundMusicAllowed:
                dialogMessage.arg1 = WordUpFree.KDialogIdBackgroundMusicAllowed;
                break;
            case EJniShowDialogInterstitialAd:
                dialogMessage.arg1 = WordUpFree.KDialogIdShowInterstitialAd;
                break;
            case EJniShowDialogRemoveAdverts:
                dialogMessage.arg1 = WordUpFree.KDialogIdRemoveAdverts;
                break;
            case EJniShowDialogExitRequested:
                dialogMessage.arg1 = WordUpFree.KDialogIdExitApplication;
                break;
            case EJniShowDialogUpdateLeaderboard:
                dialogMessage.arg1 = WordUpFree.KDialogIdUpdateLeaderboard;
                break;
            case EJniShowDialogDisplayLeaderboard:
                dialogMessage.arg1 = WordUpFree.KDialogIdDisplayLeaderboard;
                break;
            case EJniShowDialogPrivacyDetails:
                dialogMessage.arg1 = WordUpFree.KDialogIdPrivacyDetails;
                break;
            case EJniShowDialogRateApplication:
                dialogMessage.arg1 = WordUpFree.KDialogIdRateApplication;
                break;
            case EJniShowDialogReconstructed:
                dialogMessage.arg1 = WordUpFree.KDialogIdReconstructed;
                break;
            case EJniShowDialogConsent:
                dialogMessage.arg1 = WordUpFree.KDialogIdConsent;
                break;
            case EJniShowDialogEditPlayerName:
                dialogMessage.arg1 = WordUpFree.KDialogIdEditPlayerName;
                break;
            case EJniShowDialogEditClubName:
                dialogMessage.arg1 = WordUpFree.KDialogIdEditClubName;
                break;
            case EJniShowDialogNewClubName:
                dialogMessage.arg1 = WordUpFree.KDialogIdNewClubName;
                break;
            case EJniShowDialogTournamentId:
                dialogMessage.arg1 = WordUpFree.KDialogIdTournamentId;
                break;
            case EJniShowDialogRequestResults:
                dialogMessage.arg1 = WordUpFree.KDialogIdRequestResults;
                break;
            case EJniShowDialogTournamentScore:
                dialogMessage.arg1 = WordUpFree.KDialogTournamentScore;
                break;
            case EJniShowDialogStartChannels:
                dialogMessage.arg1 = WordUpFree.KDialogStartChannels;
                break;
            case EJniShowDialogStopChannel:
                dialogMessage.arg1 = WordUpFree.KDialogStopChannel;
                break;
            case EJniShowDialogDebugInfo:
                dialogMessage.arg1 = WordUpFree.KDialogDebugInfo;
                break;
            // Unknown codes return before sending, so the obtained message is never dispatched.
            default:
                return;
            }
        // The native dialog number travels unchanged in arg2.
        dialogMessage.arg2 = aDialogNumber;        
        // Queues the message for the handler's thread and returns without waiting, so the dialog
        // is shown after this call completes.
        iMessageHandler.sendMessage(dialogMessage);
        }
    
    /**
     * Receive the message buffer in a thread safe array for client to act on.
     * @param aDialogText
     * @param endianWhoCares
     */
    public void fromJNIDialogMessage(char aDialogText[], int endianWhoCares)
        {
        // Builds a new String from every element of the array, so the native caller decides the
        // length. Each call replaces the previous text.
        iDialogText = new String(aDialogText);
        }
    
    /**
     * Display a Google Play app
     * @param aAppId
     */
    public void fromJNIDisplayMarketPlace(int aAppId)
        {
        Message dialogMessage = iMessageHandler.obtainMessage();
        // what 1 marks a store launch; the app id goes in arg1 and arg2 is fixed at -1.
        dialogMessage.what = EJniMsgLaunchMarketPlace;
        dialogMessage.arg1 = aAppId;
        dialogMessage.arg2 = -1;
        iMessageHandler.sendMessage(dialogMessage);
        }
    
    /**
     * Pause/Resume background music
     * @param aPause flags to set
     * @param aResume flags to clear
     */
    public void handlePauseResumeBackgroundMusic(int aPause, int aResume)
        {
        // Resume bits are cleared before pause bits are set, so a bit passed in both stays set.
        // Starting from state 8, a pause of 2 with a resume of 0 gives 10.
        int pauseAndResume = (iBackgroundMusicPaused & (~aResume)) | aPause;
        iBackgroundMusicPaused = pauseAndResume;
        // bit 8 means looping still has to be enabled; it is enabled once no other bit is set
        if ((pauseAndResume & 8) != 0)
            {
            // When bit 8 and other bits are both set, as in 10, nothing happens to the player: the
            // track neither pauses nor gains looping until those other bits clear.
            if ((pauseAndResume & (~8)) == 0)
                {
                // If no background player exists, the state stays at 8 and this check repeats on
                // every call.
                MediaPlayer mp = iMediaPlayers[ESoundIdBackground];
                if (mp != null)
                    {
                    // looping is enabled.
                    iBackgroundMusicPaused = 0;
                    // Switches looping on without starting playback, and the state is now 0. From
                    // state 8, a call with (0, 0) enables looping, and a second (0, 0) call takes
                    // the start branch below.
                    mp.setLooping(true);
                    }
                }
            }
        else if (pauseAndResume != 0)
            {
            // music is paused.
            MediaPlayer mp = iMediaPlayers[ESoundIdBackground];
            // Any non-zero state without bit 8 pauses the track, but only while it is actually
            // playing.
            if (mp != null && mp.isPlaying())
                {
                iMediaPlayers[ESoundIdBackground].pause();
                }
            }
        else
            {
            // A state of 0 starts the track if it is not already playing, so a pause followed by a
            // resume continues from where it stopped.
            MediaPlayer mp = iMediaPlayers[ESoundIdBackground];
            if (mp != null && !mp.isPlaying())
                {
                iMediaPlayers[ESoundIdBackground].start();
                }
            }
        }
    
    /**
     * Play a sound effect if the ringer is in normal mode and the sound has been loaded.
     * @param aSoundId
     */
    public void fromJNIPlaySound(int aSoundId)
        {
        // The ringer mode is read on every call, so switching to silent or vibrate mutes effects
        // immediately.
        AudioManager audioManager = (AudioManager)iThreadContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            {
            return;
            }
        // Rejects ids outside 0 to 12 before they are used to index the arrays.
        if (aSoundId < 0 || aSoundId >= ELastSoundEffect)
            {
            return;
            }
        // Sounds still preparing, sounds whose loading failed, and slots 1 and 2 are all skipped
        // silently.
        if (iMediaPlayerSoundLoaded[aSoundId] == 0)
            {
            return;
            }
        MediaPlayer mp = iMediaPlayers[aSoundId];
        if (mp != null)
            {
            // start has no effect on a sound already playing, and a completed sound restarts from
            // the beginning. Id 0, the background track, is also accepted here.
            mp.start();
            }
        }
    
    /**
     * Loading a string resource from resource file.
     * Unknown ids return the application title.
     * @param aStringId
     * @return
     */
    public String fromJNILoadString(int aStringId)
        {
        // Default resource, returned for any id outside 0 to 241; id 118 maps to the same string
        // explicitly.
        int resourceId = R.string.R_STR_APP_TITLE;
        Resources r = iThreadContext.getResources();
        switch (aStringId)
            {
            // Ids run in sequence from 0 to 241 as numbered by the native caller, so adding or
            // reordering a case changes the meaning of ids on both sides.
            case 0:
                resourceId = R.string.R_STR_OPTIONS;
                break;
            case 1:
                resourceId = R.string.R_STR_OK;
                break;
            case 2:
                resourceId = R.string.R_STR_CANCEL;
                break;
            case 3:
                resourceId = R.string.R_STR_RETRY;
                break;
            case 4:
                resourceId = R.string.R_STR_SONGS;
                break;
            case 5:
                resourceId = R.string.R_STR_EXIT;
                break;
            case 6:
                resourceId = R.string.R_STR_RESET;
                break;
            case 7:
                resourceId = R.string.R_STR_BACK;
                break;
            case 8:
                resourceId = R.string.R_STR_CHANGE;
                break;
            case 9:
                resourceId = R.string.R_STR_DONE;
                break;
            case 10:
                resourceId = R.string.R_STR_PLAY;
                break;
            case 11:
                resourceId = R.string.R_STR_NEW_GAME;
                break;
            case 12:
                resourceId = R.string.R_STR_DELETE_GAME;
                break;
            case 13:
                resourceId = R.string.R_STR_GAME_DETAILS;
                break;
            case 14:
                resourceId = R.string.R_STR_REGISTER;
                break;
            case 15:
                resourceId = R.string.R_STR_HELP;
                break;
            case 16:
                resourceId = R.string.R_STR_VERSION;
                break;
            case 17:
                resourceId = R.string.R_STR_ABOUT;
                break;
            case 18:
                resourceId = R.string.R_STR_NEXT_GAME;
                break;
            case 19:
                resourceId = R.string.R_STR_REPLAY_GAME;
                break;
            case 20:
                resourceId = R.string.R_STR_SWITCH_BOARDS;
                break;
            case 21:
                resourceId = R.string.R_STR_SWITCH_PIECES;
                break;
            case 22:
                resourceId = R.string.R_STR_SWITCH_BACKGROUND;
                break;
            case 23:
                resourceId = R.string.R_STR_SWITCH_VIEW;
                break;
            case 24:
                resourceId = R.string.R_STR_HIGH_SCORES;
                break;
            case 25:
                resourceId = R.string.R_STR_STATISTICS;
                break;
            case 26:
                resourceId = R.string.R_STR_PREFERENCES;
                break;
            case 27:
                resourceId = R.string.R_STR_OFF;
                break;
            case 28:
                resourceId = R.string.R_STR_ON;
                break;
            case 29:
                resourceId = R.string.R_STR_NO;
                break;
            case 30:
                resourceId = R.string.R_STR_YES;
                break;
            case 31:
                resourceId = R.string.R_STR_MOVE;
                break;
            case 32:
                resourceId = R.string.R_STR_HINT;
                break;
            case 33:
                resourceId = R.string.R_STR_PLAY_HINT;
                break;
            case 34:
                resourceId = R.string.R_STR_HINT_PLAY_HINT;
                break;
            case 35:
                resourceId = R.string.R_STR_UNDO;
                break;
            case 36:
                resourceId = R.string.R_STR_REDO;
                break;
            case 37:
                resourceId = R.string.R_STR_UNDO_ALL;
                break;
            case 38:
                resourceId = R.string.R_STR_REDO_ALL;
                break;
            case 39:
                resourceId = R.string.R_STR_CANCEL_UNDO;
                break;
            case 40:
                resourceId = R.string.R_STR_VIEW;
                break;
            case 41:
                resourceId = R.string.R_STR_SHOW_LEGAL_MOVES;
                break;
            case 42:
                resourceId = R.string.R_STR_PLAYER_NAME;
                break;
            case 43:
                resourceId = R.string.R_STR_TOOLTIP_SWITCH_VIEW;
                break;
            case 44:
                resourceId = R.string.R_STR_TOOLTIP_SWITCH_BOARDS;
                break;
            case 45:
                resourceId = R.string.R_STR_TOOLTIP_SWITCH_PIECES;
                break;
            case 46:
                resourceId = R.string.R_STR_TOOLTIP_SWITCH_BACKGROUND;
                break;
            case 47:
                resourceId = R.string.R_STR_SOUNDS;
                break;
            case 48:
                resourceId = R.string.R_STR_SOUNDS_OFF;
                break;
            case 49:
                resourceId = R.string.R_STR_SOUNDS_LOW;
                break;
            case 50:
                resourceId = R.string.R_STR_SOUNDS_MEDIUM;
                break;
            case 51:
                resourceId = R.string.R_STR_SOUNDS_HIGH;
                break;
            case 52:
                resourceId = R.string.R_STR_PIECE_INFO;
                break;
            case 53:
                resourceId = R.string.R_STR_GAME_INFO;
                break;
            case 54:
                resourceId = R.string.R_STR_ADVERT_TEXT;
                break;
            case 55:
                resourceId = R.string.R_STR_LANGUAGE_CODE;
                break;
            case 56:
                resourceId = R.string.R_STR_PLAYER;
                break;
            case 57:
                resourceId = R.string.R_STR_PERSON_NO_NAME;
                break;
            case 58:
                resourceId = R.string.R_STR_PERSON_NAME_DIALOG_PROMPT;
                break;
            case 59:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_0;
                break;
            case 60:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_1;
                break;
            case 61:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_2;
                break;
            case 62:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_3;
                break;
            case 63:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_4;
                break;
            case 64:
                resourceId = R.string.R_STR_HIGHSCORE_NAME_5;
                break;
            case 65:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_0;
                break;
            case 66:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_1;
                break;
            case 67:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_2;
                break;
            case 68:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_3;
                break;
            case 69:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_4;
                break;
            case 70:
                resourceId = R.string.R_STR_HIGHSCORE_SCORE_5;
                break;
            case 71:
                resourceId = R.string.R_STR_GAME_OVER;
                break;
            case 72:
                resourceId = R.string.R_STR_GAME_OVER_GENERAL;
                break;
            case 73:
                resourceId = R.string.R_STR_GAME_OVER_HIGHSCORE;
                break;
            case 74:
                resourceId = R.string.R_STR_GAME_OVER_NEW_PB;
                break;
            case 75:
                resourceId = R.string.R_STR_GAME_OVER_AVG_UP;
                break;
            case 76:
                resourceId = R.string.R_STR_GAME_OVER_AVG_DOWN;
                break;
            case 77:
                resourceId = R.string.R_STR_GAME_OVER_AVG_SAME;
                break;
            case 78:
                resourceId = R.string.R_STR_GAME_OVER_LOSE;
                break;
            case 79:
                resourceId = R.string.R_STR_RESET_HIGHSCORES_DIALOG_TITLE;
                break;
            case 80:
                resourceId = R.string.R_STR_RESET_HIGHSCORES_DIALOG_INFO;
                break;
            case 81:
                resourceId = R.string.R_STR_RESET_STATISTICS_DIALOG_TITLE;
                break;
            case 82:
                resourceId = R.string.R_STR_RESET_STATISTICS_DIALOG_INFO;
                break;
            case 83:
                resourceId = R.string.R_STR_RESIGN_GAME_TITLE;
                break;
            case 84:
                resourceId = R.string.R_STR_RESIGN_GAME_MESSAGE;
                break;
            case 85:
                resourceId = R.string.R_STR_INVALID_MOVE;
                break;
            case 86:
                resourceId = R.string.R_STR_NO_FURTHER_MOVES;
                break;
            case 87:
                resourceId = R.string.R_STR_NO_PIECE_ONSQ;
                break;
            case 88:
                resourceId = R.string.R_STR_NO_LEGALMOVES;
                break;
            case 89:
                resourceId = R.string.R_STR_CROSS_PROMO_HEADER;
                break;
            case 90:
                resourceId = R.string.R_STR_CROSS_PROMO_FOOTER;
                break;
            case 91:
                resourceId = R.string.R_STR_BUY_NOW;
                break;
            case 92:
                resourceId = R.string.R_STR_RESTORE;
                break;
            case 93:
                resourceId = R.string.R_STR_REMOVE_ADVERTS;
                break;
            case 94:
                resourceId = R.string.R_STR_PRODUCT_PRICE;
                break;
            case 95:
                resourceId = R.string.R_STR_LEADERBOARD;
                break;
            case 96:
                resourceId = R.string.R_STR_LB_SCORE;
                break;
            case 97:
                resourceId = R.string.R_STR_SUBMIT;
                break;
            case 98:
                resourceId = R.string.R_STR_WORLD;
                break;
            case 99:
                resourceId = R.string.R_STR_COUNTRY;
                break;
            case 100:
                resourceId = R.string.R_STR_24HRS;
                break;
            case 101:
                resourceId = R.string.R_STR_FRIENDS;
                break;
            case 102:
                resourceId = R.string.R_STR_NO_SCORES_AVAILABLE;
                break;
            case 103:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_1;
                break;
            case 104:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_2;
                break;
            case 105:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_3;
                break;
            case 106:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_4;
                break;
            case 107:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_5;
                break;
            case 108:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_6;
                break;
            case 109:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_7;
                break;
            case 110:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_8;
                break;
            case 111:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_9;
                break;
            case 112:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_10;
                break;
            case 113:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_11;
                break;
            case 114:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_12;
                break;
            case 115:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_13;
                break;
            case 116:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_14;
                break;
            case 117:
                resourceId = R.string.R_STR_CROSS_PROMO_APP_15;
                break;
            case 118:
                // Same string as the default above.
                resourceId = R.string.R_STR_APP_TITLE;
                break;
            case 119:
                resourceId = R.string.R_STR_APP_VERSION_INFO;
                break;
            case 120:
                resourceId = R.string.R_STR_RATE_APP;
                break;
            case 121:
                resourceId = R.string.R_STR_BEST_SCORE;
                break;
            case 122:
                resourceId = R.string.R_STR_AVERAGE_SCORE;
                break;
            case 123:
                resourceId = R.string.R_STR_GAMES_PLAYED;
                break;
            case 124:
                resourceId = R.string.R_STR_CURRENT_SCORE;
                break;
            case 125:
                resourceId = R.string.R_STR_SUBMIT_WORD;
                break;
            case 126:
                resourceId = R.string.R_STR_MIX_LETTERS;
                break;
            case 127:
                resourceId = R.string.R_STR_RESTORE_LETTERS;
                break;
            case 128:
                resourceId = R.string.R_STR_UNKNOWN_WORD;
                break;
            case 129:
                resourceId = R.string.R_STR_DUPLICATE_WORD;
                break;
            case 130:
                resourceId = R.string.R_STR_INVALID_WORD;
                break;
            case 131:
                resourceId = R.string.R_STR_TOO_MANY_CHARS;
                break;
            case 132:
                resourceId = R.string.R_STR_GAME_OVER_LOST;
                break;
            case 133:
                resourceId = R.string.R_STR_GAME_OVER_WON;
                break;
            case 134:
                resourceId = R.string.R_STR_SHOW_WORDS;
                break;
            case 135:
                resourceId = R.string.R_STR_3LETTER_WORDS;
                break;
            case 136:
                resourceId = R.string.R_STR_4LETTER_WORDS;
                break;
            case 137:
                resourceId = R.string.R_STR_5LETTER_WORDS;
                break;
            case 138:
                resourceId = R.string.R_STR_6LETTER_WORDS;
                break;
            case 139:
                resourceId = R.string.R_STR_7LETTER_WORDS;
                break;
            case 140:
                resourceId = R.string.R_STR_LEVEL0_GAME_NAME;
                break;
            case 141:
                resourceId = R.string.R_STR_LEVEL1_GAME_NAME;
                break;
            case 142:
                resourceId = R.string.R_STR_LEVEL2_GAME_NAME;
                break;
            case 143:
                resourceId = R.string.R_STR_LEVEL3_GAME_NAME;
                break;
            case 144:
                resourceId = R.string.R_STR_LEVEL4_GAME_NAME;
                break;
            case 145:
                resourceId = R.string.R_STR_LEVEL5_GAME_NAME;
                break;
            case 146:
                resourceId = R.string.R_STR_GAME_INFO_TEXT_1;
                break;
            case 147:
                resourceId = R.string.R_STR_GAME_INFO_TEXT_2;
                break;
            case 148:
                resourceId = R.string.R_STR_GAME_COMPLETE_INFO_1;
                break;
            case 149:
                resourceId = R.string.R_STR_GAME_COMPLETE_INFO_2;
                break;
            case 150:
                resourceId = R.string.R_STR_GAME_COMPLETE_INFO_3;
                break;
            case 151:
                resourceId = R.string.R_STR_GAME_COMPLETE_INFO_4;
                break;
            case 152:
                resourceId = R.string.R_STR_GAME_COMPLETE_INFO_5;
                break;
            case 153:
                resourceId = R.string.R_STR_DETAILS;
                break;
            case 154:
                resourceId = R.string.R_STR_PRIVACY_1;
                break;
            case 155:
                resourceId = R.string.R_STR_PRIVACY_2;
                break;
            case 156:
                resourceId = R.string.R_STR_PRIVACY;
                break;
            case 157:
                resourceId = R.string.R_STR_CONSENT;
                break;
            case 158:
                resourceId = R.string.R_STR_TICKETS_REQUIRED_TITLE;
                break;
            case 159:
                resourceId = R.string.R_STR_TICKETS_REQUIRED_INFO;
                break;
            case 160:
                resourceId = R.string.R_STR_NO_ADVERT_AVAILABLE;
                break;
            case 161:
                resourceId = R.string.R_STR_BUY_TICKETZ_TITLE;
                break;
            case 162:
                resourceId = R.string.R_STR_BUY_TICKETS_INFO;
                break;
            case 163:
                resourceId = R.string.R_STR_BUY_250_TICKETZ;
                break;
            case 164:
                resourceId = R.string.R_STR_BUY_500_TICKETZ;
                break;
            case 165:
                resourceId = R.string.R_STR_BUY_1000_TICKETZ;
                break;
            case 166:
                resourceId = R.string.R_STR_INSUFFICIENT_TICKETZ;
                break;
            case 167:
                resourceId = R.string.R_STR_CLUBS_TITLE;
                break;
            case 168:
                resourceId = R.string.R_STR_TOURNAMENTS_TITLE;
                break;
            case 169:
                resourceId = R.string.R_STR_TTYPE_PLAYERS;
                break;
            case 170:
                resourceId = R.string.R_STR_TTYPE_TIME;
                break;
            case 171:
                resourceId = R.string.R_STR_TTYPE_TIME_REMAINING;
                break;
            case 172:
                resourceId = R.string.R_STR_TTYPE_STARTS_IN;
                break;
            case 173:
                resourceId = R.string.R_STR_TOURNAMENT_RESULTS_TITLE;
                break;
            case 174:
                resourceId = R.string.R_STR_NEW_CLUB;
                break;
            case 175:
                resourceId = R.string.R_STR_DELETE_CLUB;
                break;
            case 176:
                resourceId = R.string.R_STR_EDIT_CLUB;
                break;
            case 177:
                resourceId = R.string.R_STR_JOIN_CLUB;
                break;
            case 178:
                resourceId = R.string.R_STR_CLUBNAME_DIALOG_TITLE;
                break;
            case 179:
                resourceId = R.string.R_STR_DELETE_CLUB_DIALOG_TITLE;
                break;
            case 180:
                resourceId = R.string.R_STR_DELETE_CLUB_DIALOG_INFO;
                break;
            case 181:
                resourceId = R.string.R_STR_ATTENTION;
                break;
            case 182:
                resourceId = R.string.R_STR_UNABLE_TO_COMMUNICATE_INFO;
                break;
            case 183:
                resourceId = R.string.R_STR_BUSY_COMMUNICATING;
                break;
            case 184:
                resourceId = R.string.R_STR_ABANDON_TOURNAMENT_1;
                break;
            case 185:
                resourceId = R.string.R_STR_ABANDON_TOURNAMENT_2;
                break;
            case 186:
                resourceId = R.string.R_STR_IGNORE;
                break;
            case 187:
                resourceId = R.string.R_STR_REJECT;
                break;
            case 188:
                resourceId = R.string.R_STR_ACCEPT;
                break;
            case 189:
                resourceId = R.string.R_STR_AVAILABLE_CLUBS;
                break;
            case 190:
                resourceId = R.string.R_STR_APPLY_TO_JOIN_CLUB;
                break;
            case 191:
                resourceId = R.string.R_STR_JOIN_CLUB_REQUEST;
                break;
            case 192:
                resourceId = R.string.R_STR_APPLICATION_TO_JOIN_REJECTED;
                break;
            case 193:
                resourceId = R.string.R_STR_APPLICATION_TO_JOIN_ACCEPTED;
                break;
            case 194:
                resourceId = R.string.R_STR_TOO_MANY_CLUBS;
                break;
            case 195:
                resourceId = R.string.R_STR_CLUB_HELP_1;
                break;
            case 196:
                resourceId = R.string.R_STR_CLUB_HELP_2;
                break;
            case 197:
                resourceId = R.string.R_STR_JOIN_CLUB_HELP_1;
                break;
            case 198:
                resourceId = R.string.R_STR_AVAILABLE_CLUB_HELP_1;
                break;
            case 199:
                resourceId = R.string.R_STR_AVAILABLE_CLUB_HELP_2;
                break;
            case 200:
                resourceId = R.string.R_STR_TAP_TO_COLLECT;
                break;
            case 201:
                resourceId = R.string.R_STR_YOUR_BONUS;
                break;
            case 202:
                resourceId = R.string.R_STR_BOGOF_TITLE;
                break;
            case 203:
                resourceId = R.string.R_STR_BOGOF_INFO;
                break;
            case 204:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_1;
                break;
            case 205:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_2;
                break;
            case 206:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_3;
                break;
            case 207:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_4;
                break;
            case 208:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_5;
                break;
            case 209:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_6;
                break;
            case 210:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_7;
                break;
            case 211:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_8;
                break;
            case 212:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_9;
                break;
            case 213:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_10;
                break;
            case 214:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_11;
                break;
            case 215:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_12;
                break;
            case 216:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_13;
                break;
            case 217:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_14;
                break;
            case 218:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_15;
                break;
            case 219:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_16;
                break;
            case 220:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_17;
                break;
            case 221:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_18;
                break;
            case 222:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_19;
                break;
            case 223:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_20;
                break;
            case 224:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_21;
                break;
            case 225:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_22;
                break;
            case 226:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_23;
                break;
            case 227:
                resourceId = R.string.R_STR_GCLUB_TOURNAMENT_24;
                break;
            case 228:
                resourceId = R.string.R_STR_TTYPE_MAX_ENTRANTS;
                break;
            case 229:
                resourceId = R.string.R_STR_TPLAYED_TITLE;
                break;
            case 230:
                resourceId = R.string.R_STR_TPLAYED_PLAYED;
                break;
            case 231:
                resourceId = R.string.R_STR_TPLAYED_FIRST;
                break;
            case 232:
                resourceId = R.string.R_STR_TPLAYED_SECOND;
                break;
            case 233:
                resourceId = R.string.R_STR_TPLAYED_THIRD;
                break;
            case 234:
                resourceId = R.string.R_STR_TPLAYED_ABANDONED;
                break;
            case 235:
                resourceId = R.string.R_STR_TPLAYED_NORESULT;
                break;
            case 236:
                resourceId = R.string.R_STR_TPLAYED_TICKETZ;
                break;
            case 237:
                resourceId = R.string.R_STR_TPLAYED_WAITING;
                break;
            case 238:
                resourceId = R.string.R_STR_TPLAYED_INFO_1;
                break;
            case 239:
                resourceId = R.string.R_STR_TPLAYED_INFO_2;
                break;
            case 240:
                resourceId = R.string.R_STR_RESULTS_INFO_1;
                break;
            case 241:
                resourceId = R.string.R_STR_RESULTS_INFO_2;
                break;
            default:
                break;
            }   
        // getText followed by toString drops any styling spans and returns plain text.
        return r.getText(resourceId).toString();
        }
    
    /**
     * Native entry points bound by JNI name to a loaded native library; calling one before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    private native void JNIInit(String aFilePath, String aDataPath, int aPlatform, int[] aPixels);
    private native void JNIResize(int aWidthAndHeight, int aBannerSize, int[] aPixels);
    private native void JNIRender();
    private native void JNIKeyEvent(int aKeyCode,int aKeyEvent, int [] aPixels);
    private native void JNIPointerEvent(int aPointerEvent, int aPointerX, int aPointerY, int[] aPixels);
    private native void JNIHandleCommand(int aCommand,int [] aPixels);
    private native void JNIExternalize();
    /**
     * Called from fromJNILoadBitmap after each successful texture upload.
     */
    private native void JNISetBitmapInfo(int aBitmapEnum, int aBitmapId, int aWidth, int aHeight);

    /**
     * Return an integer value requested by the JNI code.
     */
    public int fromJNIGetInteger(int aCommand)
        {
        int returnValue;
        // Maps native query codes to values, and unknown codes answer -1.
        switch (aCommand)
            {
            case EJniGetIntIsSignedIn:
                returnValue = 1; // always signed in
                break;
            default:
                returnValue = -1;
                break;
            }
        return returnValue;
        }
    
    public void fromJNIExternalize (byte[] buffer)
        {
        }
    }

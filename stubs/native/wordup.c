/*
 * Stand-in for the native engine libwordup (game logic and drawing), which is not in this
 * repository. It plays no game: each native method that the Java code declares prints one line
 * with its arguments through Java's System.out, so that a run or a test can read what reached the
 * engine. The only value it keeps is the one the Java side reads back (the music setting).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* 1: background music allowed (the engine's own setting, read back by getBackgroundMusicState). */
static int iBackgroundMusicState = 1;

static void Say(JNIEnv *aEnv, const char *aFormat, ...)
{
    char lLine[8192];
    va_list lArgs;
    va_start(lArgs, aFormat);
    vsnprintf(lLine, sizeof lLine, aFormat, lArgs);
    va_end(lArgs);
    jclass lSystem = (*aEnv)->FindClass(aEnv, "java/lang/System");
    jfieldID lOutField = (*aEnv)->GetStaticFieldID(aEnv, lSystem, "out", "Ljava/io/PrintStream;");
    jobject lOut = (*aEnv)->GetStaticObjectField(aEnv, lSystem, lOutField);
    jclass lStream = (*aEnv)->GetObjectClass(aEnv, lOut);
    jmethodID lPrintln = (*aEnv)->GetMethodID(aEnv, lStream, "println", "(Ljava/lang/String;)V");
    jstring lText = (*aEnv)->NewStringUTF(aEnv, lLine);
    (*aEnv)->CallVoidMethod(aEnv, lOut, lPrintln, lText);
    (*aEnv)->DeleteLocalRef(aEnv, lText);
    (*aEnv)->DeleteLocalRef(aEnv, lStream);
    (*aEnv)->DeleteLocalRef(aEnv, lOut);
    (*aEnv)->DeleteLocalRef(aEnv, lSystem);
}

/* Copies a Java string into aBuffer ("null" for none). */
static const char *Text(JNIEnv *aEnv, jstring aString, char *aBuffer, size_t aSize)
{
    if (aString == NULL) {
        snprintf(aBuffer, aSize, "null");
        return aBuffer;
    }
    const char *lChars = (*aEnv)->GetStringUTFChars(aEnv, aString, NULL);
    snprintf(aBuffer, aSize, "%s", lChars);
    (*aEnv)->ReleaseStringUTFChars(aEnv, aString, lChars);
    return aBuffer;
}

/* Writes an int array as [a,b,c]. */
static const char *IntList(JNIEnv *aEnv, jintArray aArray, char *aBuffer, size_t aSize)
{
    jsize lCount = (*aEnv)->GetArrayLength(aEnv, aArray);
    jint *lValues = (*aEnv)->GetIntArrayElements(aEnv, aArray, NULL);
    size_t lUsed = snprintf(aBuffer, aSize, "[");
    for (jsize i = 0; i < lCount && lUsed < aSize; i++) {
        lUsed += snprintf(aBuffer + lUsed, aSize - lUsed, i ? ",%d" : "%d", (int)lValues[i]);
    }
    if (lUsed < aSize) {
        snprintf(aBuffer + lUsed, aSize - lUsed, "]");
    }
    (*aEnv)->ReleaseIntArrayElements(aEnv, aArray, lValues, JNI_ABORT);
    return aBuffer;
}

/* Writes a string array as [a,b,c]. */
static const char *TextList(JNIEnv *aEnv, jobjectArray aArray, char *aBuffer, size_t aSize)
{
    char lItem[512];
    jsize lCount = (*aEnv)->GetArrayLength(aEnv, aArray);
    size_t lUsed = snprintf(aBuffer, aSize, "[");
    for (jsize i = 0; i < lCount && lUsed < aSize; i++) {
        jstring lString = (jstring)(*aEnv)->GetObjectArrayElement(aEnv, aArray, i);
        lUsed += snprintf(aBuffer + lUsed, aSize - lUsed, i ? ",%s" : "%s", Text(aEnv, lString, lItem, sizeof lItem));
        (*aEnv)->DeleteLocalRef(aEnv, lString);
    }
    if (lUsed < aSize) {
        snprintf(aBuffer + lUsed, aSize - lUsed, "]");
    }
    return aBuffer;
}

#define RENDERER(aName) Java_com_bradelia_wordupfree_AppRenderer_##aName
#define VIEW(aName) Java_com_bradelia_wordupfree_AppGLSurfaceView_##aName

/* AppRenderer */

JNIEXPORT void JNICALL RENDERER(JNIInit)(JNIEnv *aEnv, jobject aThis, jstring aFilePath, jstring aDataPath, jint aPlatform, jintArray aPixels)
{
    char lFile[1024], lData[1024];
    Say(aEnv, "JNIInit(%s, %s, %d, int[%d])", Text(aEnv, aFilePath, lFile, sizeof lFile), Text(aEnv, aDataPath, lData, sizeof lData),
        (int)aPlatform, (int)(*aEnv)->GetArrayLength(aEnv, aPixels));
}

JNIEXPORT void JNICALL RENDERER(JNIResize)(JNIEnv *aEnv, jobject aThis, jint aWidthAndHeight, jint aBannerSize, jintArray aPixels)
{
    Say(aEnv, "JNIResize(%d, %d)", (int)aWidthAndHeight, (int)aBannerSize);
}

JNIEXPORT void JNICALL RENDERER(JNIRender)(JNIEnv *aEnv, jobject aThis)
{
    Say(aEnv, "JNIRender()");
}

JNIEXPORT void JNICALL RENDERER(JNIKeyEvent)(JNIEnv *aEnv, jobject aThis, jint aKeyCode, jint aKeyEvent, jintArray aPixels)
{
    Say(aEnv, "JNIKeyEvent(%d, %d)", (int)aKeyCode, (int)aKeyEvent);
}

JNIEXPORT void JNICALL RENDERER(JNIPointerEvent)(JNIEnv *aEnv, jobject aThis, jint aPointerEvent, jint aPointerX, jint aPointerY, jintArray aPixels)
{
    Say(aEnv, "JNIPointerEvent(%d, %d, %d)", (int)aPointerEvent, (int)aPointerX, (int)aPointerY);
}

JNIEXPORT void JNICALL RENDERER(JNIHandleCommand)(JNIEnv *aEnv, jobject aThis, jint aCommand, jintArray aPixels)
{
    Say(aEnv, "JNIHandleCommand(%d)", (int)aCommand);
}

JNIEXPORT void JNICALL RENDERER(JNIExternalize)(JNIEnv *aEnv, jobject aThis)
{
    Say(aEnv, "JNIExternalize()");
}

JNIEXPORT void JNICALL RENDERER(JNISetBitmapInfo)(JNIEnv *aEnv, jobject aThis, jint aBitmapEnum, jint aBitmapId, jint aWidth, jint aHeight)
{
    Say(aEnv, "JNISetBitmapInfo(%d, %d, %d, %d)", (int)aBitmapEnum, (int)aBitmapId, (int)aWidth, (int)aHeight);
}

/* AppGLSurfaceView */

JNIEXPORT void JNICALL VIEW(JNISetIapItemPrice)(JNIEnv *aEnv, jobject aThis, jint aItem, jstring aPrice)
{
    char lPrice[256];
    Say(aEnv, "JNISetIapItemPrice(%d, %s)", (int)aItem, Text(aEnv, aPrice, lPrice, sizeof lPrice));
}

JNIEXPORT void JNICALL VIEW(JNISetInterstitialAvailable)(JNIEnv *aEnv, jobject aThis, jint aInterstitialFlags, jint aRewardedFlags)
{
    Say(aEnv, "JNISetInterstitialAvailable(%d, %d)", (int)aInterstitialFlags, (int)aRewardedFlags);
}

JNIEXPORT void JNICALL VIEW(JNISetPlayerName)(JNIEnv *aEnv, jobject aThis, jstring aName)
{
    char lName[512];
    Say(aEnv, "JNISetPlayerName(%s)", Text(aEnv, aName, lName, sizeof lName));
}

JNIEXPORT void JNICALL VIEW(JNISetPlayerNameText)(JNIEnv *aEnv, jobject aThis, jstring aName)
{
    char lName[512];
    Say(aEnv, "JNISetPlayerNameText(%s)", Text(aEnv, aName, lName, sizeof lName));
}

JNIEXPORT jint JNICALL VIEW(JNIGetBackgroundMusicState)(JNIEnv *aEnv, jobject aThis)
{
    Say(aEnv, "JNIGetBackgroundMusicState() = %d", iBackgroundMusicState);
    return iBackgroundMusicState;
}

JNIEXPORT void JNICALL VIEW(JNIPnbRequestFailed)(JNIEnv *aEnv, jobject aThis, jint aRequest)
{
    Say(aEnv, "JNIPnbRequestFailed(%d)", (int)aRequest);
}

JNIEXPORT void JNICALL VIEW(JNIPnbSubmitScoreResult)(JNIEnv *aEnv, jobject aThis, jint aResult)
{
    Say(aEnv, "JNIPnbSubmitScoreResult(%d)", (int)aResult);
}

JNIEXPORT void JNICALL VIEW(JNIPnbConnectionsEstablished)(JNIEnv *aEnv, jobject aThis, jint aResult)
{
    Say(aEnv, "JNIPnbConnectionsEstablished(%d)", (int)aResult);
}

JNIEXPORT void JNICALL VIEW(JNIPnbNewTournamentId)(JNIEnv *aEnv, jobject aThis, jstring aClubId, jstring aUserId, jint aTournamentType,
    jint aSubTournament, jlong aResultTime, jint aTournamentId)
{
    char lClub[256], lUser[256];
    Say(aEnv, "JNIPnbNewTournamentId(%s, %s, %d, %d, %lld, %d)", Text(aEnv, aClubId, lClub, sizeof lClub), Text(aEnv, aUserId, lUser, sizeof lUser),
        (int)aTournamentType, (int)aSubTournament, (long long)aResultTime, (int)aTournamentId);
}

JNIEXPORT void JNICALL VIEW(JNIPnbTournamentResult)(JNIEnv *aEnv, jobject aThis, jstring aClubId, jstring aUserId, jint aTournamentId,
    jint aTournamentType, jint aParticipantCount, jintArray aPlayerIcons, jintArray aPlayerScores, jobjectArray aPlayerNames, jobjectArray aPlayerUids)
{
    char lClub[256], lUser[256], lIcons[512], lScores[512], lNames[2048], lUids[2048];
    Say(aEnv, "JNIPnbTournamentResult(%s, %s, %d, %d, %d, %s, %s, %s, %s)", Text(aEnv, aClubId, lClub, sizeof lClub), Text(aEnv, aUserId, lUser, sizeof lUser),
        (int)aTournamentId, (int)aTournamentType, (int)aParticipantCount, IntList(aEnv, aPlayerIcons, lIcons, sizeof lIcons),
        IntList(aEnv, aPlayerScores, lScores, sizeof lScores), TextList(aEnv, aPlayerNames, lNames, sizeof lNames), TextList(aEnv, aPlayerUids, lUids, sizeof lUids));
}

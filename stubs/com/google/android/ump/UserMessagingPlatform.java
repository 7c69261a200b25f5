// Stand-in for Google's User Messaging Platform (com.google.android.ump); not the real SDK.
// Keeps one static ConsentInformation for every caller (the real one is persisted per app); form loads always succeed.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform
    {
    public interface OnConsentFormLoadSuccessListener
        {
        void onConsentFormLoadSuccess(ConsentForm aConsentForm);
        }

    public interface OnConsentFormLoadFailureListener
        {
        void onConsentFormLoadFailure(FormError aFormError);
        }

    private static final ConsentInformation iConsentInformation = new ConsentInformation();

    private UserMessagingPlatform()
        {
        }

    public static ConsentInformation getConsentInformation(Context aContext)
        {
        return iConsentInformation;
        }

    public static void loadConsentForm(Context aContext, OnConsentFormLoadSuccessListener aSuccessListener,
            OnConsentFormLoadFailureListener aFailureListener)
        {
        new Handler(Looper.getMainLooper()).post(() -> aSuccessListener.onConsentFormLoadSuccess(new ConsentForm()));
        }

    // Test hook: consent status back to UNKNOWN.
    public static void standInReset()
        {
        iConsentInformation.iConsentStatus = ConsentInformation.ConsentStatus.UNKNOWN;
        }
    }

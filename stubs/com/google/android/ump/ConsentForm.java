// Stand-in for Google's User Messaging Platform ConsentForm (com.google.android.ump); not the real SDK.
// Nothing is displayed: show marks consent OBTAINED, leaves the form available, and posts the dismissal.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm
    {
    public interface OnConsentFormDismissedListener
        {
        void onConsentFormDismissed(FormError aFormError);
        }

    ConsentForm()
        {
        }

    public void show(Activity aActivity, OnConsentFormDismissedListener aListener)
        {
        ConsentInformation lInformation = UserMessagingPlatform.getConsentInformation(aActivity);
        lInformation.iConsentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        new Handler(Looper.getMainLooper()).post(() -> aListener.onConsentFormDismissed(null));
        }
    }

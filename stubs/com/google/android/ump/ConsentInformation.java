// Stand-in for Google's User Messaging Platform ConsentInformation (com.google.android.ump); not the real SDK.
// One in-memory object shared by all callers (see UserMessagingPlatform); updates always succeed and the form
// is always available, as wherever consent applies.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation
    {
    public static final class ConsentStatus
        {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus()
            {
            }
        }

    public interface OnConsentInfoUpdateSuccessListener
        {
        void onConsentInfoUpdateSuccess();
        }

    public interface OnConsentInfoUpdateFailureListener
        {
        void onConsentInfoUpdateFailure(FormError aFormError);
        }

    // Package-private: set by ConsentForm.show and UserMessagingPlatform.standInReset.
    int iConsentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation()
        {
        }

    public void requestConsentInfoUpdate(Activity aActivity, ConsentRequestParameters aParams,
            OnConsentInfoUpdateSuccessListener aSuccessListener, OnConsentInfoUpdateFailureListener aFailureListener)
        {
        new Handler(Looper.getMainLooper()).post(() -> aSuccessListener.onConsentInfoUpdateSuccess());
        }

    public int getConsentStatus()
        {
        return iConsentStatus;
        }

    public boolean isConsentFormAvailable()
        {
        return true;
        }
    }

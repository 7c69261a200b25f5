// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient); not the real SDK.
// Silent sign-in answers the account a test set, else SIGN_IN_REQUIRED; the sign-in intent is a bare action.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
    {
    private static final String KSignInAction = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient()
        {
        }

    public Intent getSignInIntent()
        {
        return new Intent(KSignInAction);
        }

    public Task<GoogleSignInAccount> silentSignIn()
        {
        GoogleSignInAccount lAccount = GoogleSignIn.account();
        if (lAccount != null)
            {
            return new Task<>(lAccount, null);
            }
        return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
    }

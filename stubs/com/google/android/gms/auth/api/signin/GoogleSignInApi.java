// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi); not the real SDK.
// Turns the result intent's display-name extra into an account; no intent or no name is a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi
    {
    public GoogleSignInResult getSignInResultFromIntent(Intent aData)
        {
        String lName = aData == null ? null : aData.getStringExtra(GoogleSignIn.KStandInExtraDisplayName);
        return new GoogleSignInResult(lName == null ? null : new GoogleSignInAccount(lName));
        }
    }

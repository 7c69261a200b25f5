// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInResult); not the real SDK.
// A success exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult
    {
    private final GoogleSignInAccount iAccount;

    GoogleSignInResult(GoogleSignInAccount aAccount)
        {
        iAccount = aAccount;
        }

    public boolean isSuccess()
        {
        return iAccount != null;
        }

    public GoogleSignInAccount getSignInAccount()
        {
        return iAccount;
        }
    }

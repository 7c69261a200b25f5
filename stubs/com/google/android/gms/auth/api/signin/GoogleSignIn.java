// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn); not the real SDK.
// Holds no account until a test sets one with standInSetAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn
    {
    // Extra of the sign-in screen's result intent that carries the signed-in account's display name.
    public static final String KStandInExtraDisplayName = "com.google.android.gms.auth.DISPLAY_NAME";

    private static GoogleSignInAccount iAccount;

    // Test hook: signs in an account with this display name; null signs out.
    public static void standInSetAccount(String aDisplayName)
        {
        iAccount = aDisplayName == null ? null : new GoogleSignInAccount(aDisplayName);
        }

    public static GoogleSignInClient getClient(Activity aActivity, GoogleSignInOptions aOptions)
        {
        return new GoogleSignInClient();
        }

    public static GoogleSignInAccount getLastSignedInAccount(Context aContext)
        {
        return iAccount;
        }

    public static boolean hasPermissions(GoogleSignInAccount aAccount, Scope... aScopes)
        {
        return aAccount != null;
        }

    static GoogleSignInAccount account()
        {
        return iAccount;
        }
    }

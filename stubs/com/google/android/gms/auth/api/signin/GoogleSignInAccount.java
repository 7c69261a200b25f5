// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount); not the real SDK.
// Just a display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
    {
    private final String iDisplayName;

    GoogleSignInAccount(String aDisplayName)
        {
        iDisplayName = aDisplayName;
        }

    public String getDisplayName()
        {
        return iDisplayName;
        }
    }

// Stand-in for Google Sign-In (com.google.android.gms.auth.api.Auth); not the real SDK.
// Hands out the stand-in GoogleSignInApi, which reads the stand-in sign-in screen's result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth
    {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
    }

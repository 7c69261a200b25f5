// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions); not the real SDK.
// Carries only the games scope.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions
    {
    private static final String KGamesScope = "https://www.googleapis.com/auth/games_lite";

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions()
        {
        }

    public Scope[] getScopeArray()
        {
        return new Scope[] { new Scope(KGamesScope) };
        }

    public static final class Builder
        {
        public Builder(GoogleSignInOptions aOptions)
            {
            }

        public GoogleSignInOptions build()
            {
            // Always the shared default, unlike the real builder, which builds new options from
            // its settings.
            return DEFAULT_GAMES_SIGN_IN;
            }
        }
    }

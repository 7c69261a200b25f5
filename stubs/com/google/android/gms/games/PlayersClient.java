// Stand-in for Google Play Games (com.google.android.gms.games.PlayersClient); not the real SDK.
// The current player is named after the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient
    {
    private final GoogleSignInAccount iAccount;

    PlayersClient(GoogleSignInAccount aAccount)
        {
        iAccount = aAccount;
        }

    public Task<Player> getCurrentPlayer()
        {
        return new Task<>(new Player(iAccount.getDisplayName()), null);
        }
    }

package com.bradelia.wordupfree;

/**
 * One player's place in a tournament result.
 */
class TournamentResultPlayerInfo
    {
    public int iPlayerIcon;
    public int iScore;
    public String iPlayerName;
    public String iPlayerUid;
    }

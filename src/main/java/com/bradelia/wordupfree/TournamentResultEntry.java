package com.bradelia.wordupfree;

/**
 * One tournament's result from the server, with up to KMaxPlayers players.
 */
class TournamentResultEntry
    {
    public static final int KMaxPlayers=10;

    public String iClubId;
    public String iUserId;
    public int iTournamentId;
    public int iTournamentType;
    public int iParticipantCount;
    public TournamentResultPlayerInfo iPlayerInfo[]=new TournamentResultPlayerInfo[KMaxPlayers];
    }

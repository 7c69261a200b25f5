package com.bradelia.wordupfree;

/**
 * A new tournament id from the server, with the type read from its channel name.
 */
class ServerTournamentInfo
    {
    public String iClubId;
    public String iUserId;
    public int iTournamentType;
    public int iSubTournament;
    public long iResultTime;
    public int iTournamentId;

    /**
     * A type of -1 marks the info as not valid until a channel name sets it.
     */
    public void Reset()
        {
        iClubId=null;
        iUserId=null;
        iTournamentType=-1;
        iSubTournament=0;
        iResultTime=0;
        iTournamentId=-1;
        }
    }

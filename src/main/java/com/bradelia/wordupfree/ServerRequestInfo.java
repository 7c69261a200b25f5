package com.bradelia.wordupfree;

/**
 * A request for the tournament server, as the engine gives it: the JSON to publish and the club
 * channel (with its club and user ids) that must be connected first.
 */
class ServerRequestInfo
    {
    public String iJson;
    public String iUserId;
    public String iClubId;
    public String iChannelName;
    }

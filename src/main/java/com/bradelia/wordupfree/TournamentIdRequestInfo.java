package com.bradelia.wordupfree;

/**
 * A tournament id request for the tournament server.
 */
class TournamentIdRequestInfo extends ServerRequestInfo
    {
    }

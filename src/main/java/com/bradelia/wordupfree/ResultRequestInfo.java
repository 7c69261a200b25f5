package com.bradelia.wordupfree;

/**
 * A tournament results (or debug info) request for the tournament server.
 */
class ResultRequestInfo extends ServerRequestInfo
    {
    }

package com.bradelia.wordupfree;

/**
 * A tournament score to submit to the tournament server.
 */
class SubmitResultInfo extends ServerRequestInfo
    {
    }

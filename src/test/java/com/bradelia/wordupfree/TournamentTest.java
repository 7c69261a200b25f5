/*
 * Tests the app's club tournament traffic through a local PubNubRelay, with this class acting as
 * the tournament server. Each test points PubNub at the relay through the pubnub.origin property,
 * and startServer subscribes a second client to the request channels. The app is driven by
 * fromJNIDialogMessage (channel pattern, newline, JSON payload) followed by engineDialog. The
 * server reads each request from iRequests and answers by publishing on a concrete channel under
 * the club and user; awaitEngine then waits for the engine call that follows. channelNameRules
 * checks the name parsing directly, without the relay.
 */
package com.bradelia.wordupfree;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.PubNubRelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: club tournaments through the PubNub relay; this test plays the tournament server.
 */
public class TournamentTest extends AppTestBase
    {
    private static final String KClub="C000000000000001";
    private static final String KUser="U000000000000001";
    /**
     * The app is handed this wildcard, and the server replies on concrete channels under it, such
     * as club.user.nt.5 or club.user.result.
     */
    private static final String KClubChannel=KClub+"."+KUser+".*";

    private PubNubRelay iRelay;
    private PubNub iServer;
    /**
     * Filled by the server's listener and drained by nextRequest; a blocking queue lets next()
     * wait with a timeout.
     */
    private final BlockingQueue<PNMessageResult> iRequests=new LinkedBlockingQueue<PNMessageResult>();

    @Before
    public void startRelay() throws Exception
        {
        iRelay=PubNubRelay.start();
        // Cleared again in stopRelay so the origin does not carry over into later tests.
        System.setProperty("pubnub.origin", iRelay.origin());
        }

    @After
    public void stopRelay()
        {
        // iServer stays null in tests that never call startServer, such as channelNameRules and
        // requestFailsWithNoServerListening.
        if (iServer != null)
            {
            iServer.destroy();
            }
        iRelay.stop();
        System.clearProperty("pubnub.origin");
        }

    /**
     * The tournament server: it reads the app's requests.
     */
    private void startServer(String... aChannels) throws Exception
        {
        PNConfiguration lConfiguration=new PNConfiguration();
        lConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        lConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        lConfiguration.setUuid("server");
        lConfiguration.setOrigin(iRelay.origin());
        // Plain HTTP, matching the relay's origin.
        lConfiguration.setSecure(false);
        iServer=new PubNub(lConfiguration);
        final BlockingQueue<PNStatus> lConnected=new LinkedBlockingQueue<PNStatus>();
        iServer.addListener(new SubscribeCallback()
            {
            public void status(PubNub aPubNub, PNStatus aStatus) { lConnected.add(aStatus); }
            public void message(PubNub aPubNub, PNMessageResult aMessage) { iRequests.add(aMessage); }
            public void presence(PubNub aPubNub, PNPresenceEventResult aPresence) { }
            public void signal(PubNub aPubNub, PNSignalResult aSignal) { }
            public void user(PubNub aPubNub, PNUserResult aUser) { }
            public void space(PubNub aPubNub, PNSpaceResult aSpace) { }
            public void membership(PubNub aPubNub, PNMembershipResult aMembership) { }
            public void messageAction(PubNub aPubNub, PNMessageActionResult aAction) { }
            });
        // Waits for the first status so the server is listening before the app publishes, since
        // messages published before the subscription is live would not reach it.
        iServer.subscribe().channels(Arrays.asList(aChannels)).execute();
        assertNotNull(next(lConnected));
        }

    /**
     * The client hands its callbacks to the main looper, as it does on Android.
     */
    private static <T> T next(BlockingQueue<T> aQueue) throws InterruptedException
        {
        // Runs up to 200 polls of 50 ms each, about 10 seconds, then gives up with null. Each
        // round first runs the main looper's pending tasks so that callbacks posted there can run
        // and produce the item.
        for (int i=0;i<200;i++)
            {
            shadowOf(Looper.getMainLooper()).idle();
            T lItem=aQueue.poll(50, TimeUnit.MILLISECONDS);
            if (lItem != null)
                {
                return lItem;
                }
            }
        return null;
        }

    private PNMessageResult nextRequest() throws InterruptedException
        {
        PNMessageResult lRequest=next(iRequests);
        assertNotNull("no request reached the server", lRequest);
        return lRequest;
        }

    private void reply(String aChannel, String aJson) throws Exception
        {
        // Parsing makes the message a JSON object rather than a quoted string, and sync() blocks
        // until the publish completes.
        iServer.publish().channel(aChannel).message(JsonParser.parseString(aJson)).sync();
        }

    @Test
    public void tournamentIdRoundTripAndScore() throws Exception
        {
        startServer("tournament_idv3", "tournament_scorev3");
        iRenderer.fromJNIDialogMessage((KClubChannel+"\n{\"TT\":5}").toCharArray(), 0);
        engineDialog(18, 0); // 115
        PNMessageResult lRequest=nextRequest();
        assertEquals("tournament_idv3", lRequest.getChannel());
        // The request carries the payload's TT of 5, and its user metadata carries the user part
        // of the channel as uuid.
        assertEquals(5, lRequest.getMessage().getAsJsonObject().get("TT").getAsInt());
        assertEquals(KUser, lRequest.getUserMetadata().getAsJsonObject().get("uuid").getAsString());

        // The nt. suffix names the tournament type, 5 here, which pnbParseChannelName classifies
        // as kind 2.
        reply(KClub+"."+KUser+".nt.5", "{\"TID\":77}");
        awaitEngine("JNIPnbNewTournamentId("+KClub+", "+KUser+", 5, 0, 0, 77)");

        iRenderer.fromJNIDialogMessage((KClubChannel+"\n{\"TID\":77,\"SCORE\":9}").toCharArray(), 0);
        engineDialog(20, 0); // 117
        // No reply is published for the score, yet the engine is still expected to get a result
        // call.
        assertEquals("tournament_scorev3", nextRequest().getChannel());
        awaitEngine("JNIPnbSubmitScoreResult(0)");
        }

    @Test
    public void resultSetReachesTheEngineWithTenPlayersAtMost() throws Exception
        {
        startServer("tournament_resultv3");
        // Only the channel pattern is sent, with no newline or payload.
        iRenderer.fromJNIDialogMessage(KClubChannel.toCharArray(), 0);
        engineDialog(21, 1); // 118
        awaitEngine("JNIPnbConnectionsEstablished(0)");

        StringBuilder lPlayers=new StringBuilder();
        // Eleven players with scores 100 down to 90. The engine is told 11 players, but only the
        // first ten icons, names and uids (0 to 9) are passed on, so P10 and u10 are dropped.
        for (int i=0;i<11;i++)
            {
            lPlayers.append(i == 0 ? "" : ",").append("{\"ICON\":"+i+",\"SCORE\":"+(100-i)+",\"NAME\":\"P"+i+"\",\"UID\":\"u"+i+"\"}");
            }
        reply(KClub+"."+KUser+".result", "{\"SET\":[{\"TID\":77,\"TT\":5,\"PLY\":11,\"RES\":["+lPlayers+"]}]}");
        // Split into two fragments, so the text between the icon list and the name list is not
        // checked. The second fragment also requires JNIHandleCommand(16) on the next line.
        awaitEngine("JNIPnbTournamentResult("+KClub+", "+KUser+", 77, 5, 11, [0,1,2,3,4,5,6,7,8,9], ");
        awaitEngine("[P0,P1,P2,P3,P4,P5,P6,P7,P8,P9], [u0,u1,u2,u3,u4,u5,u6,u7,u8,u9])\nJNIHandleCommand(16)");

        iRenderer.fromJNIDialogMessage((KClubChannel+"\n{\"TID\":77}").toCharArray(), 0);
        engineDialog(19, 0); // 116
        assertEquals("tournament_resultv3", nextRequest().getChannel());
        }

    @Test
    public void debugInfoWaitingForItsChannelGoesToTheInfoChannel() throws Exception
        {
        startServer("tournament_infov3", "tournament_resultv3");
        iRenderer.fromJNIDialogMessage((KClubChannel+"\n{\"DBG\":1}").toCharArray(), 0);
        // The server also listens on tournament_resultv3, so a request sent there would be read
        // first and fail this assertion rather than time out.
        engineDialog(23, 0); // 121, before its club channel is connected
        assertEquals("tournament_infov3", nextRequest().getChannel());
        }

    @Test
    public void channelNameRules()
        {
        String lBase=KClub+"."+KUser+".";
        assertEquals(1, iActivity.pnbParseChannelName(lBase+"result"));
        assertEquals(2, iActivity.pnbParseChannelName(lBase+"nt.5"));
        assertEquals(3, iActivity.pnbParseChannelName(lBase+"info"));
        // A name without the club and user parts gives 0.
        assertEquals(0, iActivity.pnbParseChannelName("C1.result"));

        ServerTournamentInfo lInfo=new ServerTournamentInfo();
        lInfo.Reset();
        // The part after nt. splits at underscores into type 12, sub-tournament 3 and result time
        // 1700000000, kept as a long.
        iActivity.pnbExtractTournamentInfo(lBase+"nt.12_3_1700000000", lInfo);
        assertEquals(12, lInfo.iTournamentType);
        assertEquals(3, lInfo.iSubTournament);
        assertEquals(1700000000L, lInfo.iResultTime);
        iActivity.pnbExtractTournamentInfo(lBase+"nt.7", lInfo);
        assertEquals(7, lInfo.iTournamentType);
        // lInfo is reused, and a type of 1000 is rejected and stored as -1.
        iActivity.pnbExtractTournamentInfo(lBase+"nt.1000", lInfo);
        assertEquals(-1, lInfo.iTournamentType);
        }

    @Test
    public void requestFailsWithNoServerListening() throws Exception
        {
        // With the relay gone the publish fails, and the engine is told JNIPnbRequestFailed(0);
        // stopRelay then stops the relay a second time.
        iRelay.stop();
        iRenderer.fromJNIDialogMessage((KClubChannel+"\n{\"TT\":5}").toCharArray(), 0);
        engineDialog(18, 0);
        awaitEngine("JNIPnbRequestFailed(0)");
        }
    }

// Stand-in for the PubNub network (not the real PubNub service): a loopback HTTP relay that speaks the
// part of PubNub's REST protocol the pubnub-gson client uses (subscribe v2 long-poll, publish GET/POST,
// leave, heartbeat) and relays published messages to subscribers from an in-memory list.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PubNubRelay
    {
    /**
     * A subscribe long-poll with no matching messages ends after ten seconds, far shorter than the
     * real service's wait of several minutes.
     */
    private static final long KLongPollMillis = 10000;

    private static class Message
        {
        long iTimetoken;
        String iChannel;
        String iPublisher;
        String iPayload;  // JSON text as the publisher sent it
        String iMeta;     // JSON text, or null
        }

    private final HttpServer iServer;
    private final ExecutorService iExecutor;
    /**
     * Nothing is ever removed, so every poll rescans all messages published since the relay
     * started.
     */
    private final List<Message> iMessages = new ArrayList<Message>();
    private long iLastTimetoken;
    private boolean iStopped;

    private PubNubRelay() throws IOException
        {
        iServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        iExecutor = Executors.newCachedThreadPool(aRunnable ->
            {
            Thread lThread = new Thread(aRunnable, "PubNubRelay");
            lThread.setDaemon(true);
            return lThread;
            });
        iServer.setExecutor(iExecutor);
        iServer.createContext("/", this::handle);
        }

    public static PubNubRelay start() throws IOException
        {
        PubNubRelay lRelay = new PubNubRelay();
        lRelay.iServer.start();
        return lRelay;
        }

    public String origin()
        {
        return "127.0.0.1:" + iServer.getAddress().getPort();
        }

    public void stop()
        {
        synchronized (this)
            {
            iStopped = true;
            notifyAll();
            }
        iServer.stop(0);
        iExecutor.shutdownNow();
        }

    private void handle(HttpExchange aExchange) throws IOException
        {
        try
            {
            String[] lPath = aExchange.getRequestURI().getRawPath().split("/");
            Map<String, String> lQuery = parseQuery(aExchange.getRequestURI().getRawQuery());
            if (lPath.length >= 6 && lPath[1].equals("v2") && lPath[2].equals("subscribe"))
                {
                // The subscribe key and any auth parameters are accepted as they are, whereas the
                // real service rejects an unknown subscribe key.
                subscribe(aExchange, decode(lPath[3]), decode(lPath[4]).split(","), lQuery);
                }
            else if (lPath.length >= 7 && lPath[1].equals("publish"))
                {
                String lBody;
                if (aExchange.getRequestMethod().equals("POST"))
                    {
                    lBody = new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    }
                else
                    {
                    lBody = decode(lPath[7]);
                    }
                // The publish key and signature segments are never checked here, unlike the real
                // service.
                publish(aExchange, decode(lPath[5]), lBody, lQuery);
                }
            else if (lPath.length >= 8 && lPath[1].equals("v2") && lPath[2].equals("presence"))
                {
                // Presence calls get a fixed OK, and no join, leave or timeout events ever reach
                // subscribers, unlike the real service's presence channels.
                reply(aExchange, 200, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\""
                    + (lPath[7].equals("leave") ? ",\"action\":\"leave\"}" : "}"));
                }
            else
                {
                reply(aExchange, 404, "{\"status\":404,\"error\":true,\"message\":\"Not Found\"}");
                }
            }
        catch (IOException lException)
            {
            // the client went away (e.g. it cancelled a long-poll); nothing to do
            }
        finally
            {
            aExchange.close();
            }
        }

    private void subscribe(HttpExchange aExchange, String aSubKey, String[] aSubscriptions,
            Map<String, String> aQuery) throws IOException
        {
        String lTt = aQuery.get("tt");
        long lSince = lTt == null ? 0 : Long.parseLong(lTt);
        long lNext = lSince;
        StringBuilder lList = new StringBuilder();
        synchronized (this)
            {
            if (lSince == 0)
                {
                lNext = nextTimetoken();
                }
            else
                {
                long lDeadline = System.currentTimeMillis() + KLongPollMillis;
                while (!iStopped)
                    {
                    for (Message lMessage : iMessages)
                        {
                        String lMatch = lMessage.iTimetoken > lSince ? match(lMessage.iChannel, aSubscriptions) : null;
                        if (lMatch != null)
                            {
                            lList.append(lList.length() > 0 ? "," : "").append(envelope(lMessage, lMatch, aSubKey));
                            lNext = lMessage.iTimetoken;
                            }
                        }
                    long lLeft = lDeadline - System.currentTimeMillis();
                    if (lList.length() > 0 || lLeft <= 0)
                        {
                        break;
                        }
                    try
                        {
                        wait(lLeft);
                        }
                    catch (InterruptedException lException)
                        {
                        break;
                        }
                    }
                }
            }
        reply(aExchange, 200, "{\"t\":" + timetoken(lNext) + ",\"m\":[" + lList + "]}");
        }

    private void publish(HttpExchange aExchange, String aChannel, String aBody, Map<String, String> aQuery)
            throws IOException
        {
        Message lMessage = new Message();
        lMessage.iChannel = aChannel;
        lMessage.iPublisher = aQuery.get("uuid");
        lMessage.iPayload = aBody.trim();
        lMessage.iMeta = aQuery.get("meta");
        synchronized (this)
            {
            lMessage.iTimetoken = nextTimetoken();
            iMessages.add(lMessage);
            notifyAll();
            }
        reply(aExchange, 200, "[1,\"Sent\",\"" + lMessage.iTimetoken + "\"]");
        }

    // the subscription (plain channel, or "a.b.*" wildcard) that takes aChannel, or null
    private static String match(String aChannel, String[] aSubscriptions)
        {
        for (String lSubscription : aSubscriptions)
            {
            if (lSubscription.equals(aChannel))
                {
                return lSubscription;
                }
            if (lSubscription.endsWith(".*")
                    && aChannel.startsWith(lSubscription.substring(0, lSubscription.length() - 1)))
                {
                return lSubscription;
                }
            }
        return null;
        }

    // one message of a subscribe v2 reply: shard, flags, issuer, publish timetoken, sub key, channel,
    // matching subscription, payload and user meta
    private static String envelope(Message aMessage, String aSubscription, String aSubKey)
        {
        return "{\"a\":\"1\",\"f\":0,\"i\":" + quote(aMessage.iPublisher)
            + ",\"p\":" + timetoken(aMessage.iTimetoken) + ",\"k\":" + quote(aSubKey)
            + ",\"c\":" + quote(aMessage.iChannel) + ",\"b\":" + quote(aSubscription)
            + ",\"d\":" + aMessage.iPayload + (aMessage.iMeta != null ? ",\"u\":" + aMessage.iMeta : "") + "}";
        }

    private static String timetoken(long aTimetoken)
        {
        return "{\"t\":\"" + aTimetoken + "\",\"r\":1}";
        }

    private static String quote(String aText)
        {
        if (aText == null)
            {
            return "null";
            }
        StringBuilder lQuoted = new StringBuilder("\"");
        for (char lChar : aText.toCharArray())
            {
            if (lChar == '"' || lChar == '\\')
                {
                lQuoted.append('\\').append(lChar);
                }
            else if (lChar < 0x20)
                {
                lQuoted.append(String.format("\\u%04x", (int) lChar));
                }
            else
                {
                lQuoted.append(lChar);
                }
            }
        return lQuoted.append('"').toString();
        }

    // 17 digits (100 ns units since the epoch), strictly increasing; called holding the lock
    private long nextTimetoken()
        {
        iLastTimetoken = Math.max(System.currentTimeMillis() * 10000, iLastTimetoken + 1);
        return iLastTimetoken;
        }

    private static Map<String, String> parseQuery(String aRawQuery)
        {
        Map<String, String> lQuery = new HashMap<String, String>();
        if (aRawQuery != null)
            {
            for (String lPair : aRawQuery.split("&"))
                {
                int lEquals = lPair.indexOf('=');
                if (lEquals > 0)
                    {
                    lQuery.put(decode(lPair.substring(0, lEquals)), decode(lPair.substring(lEquals + 1)));
                    }
                }
            }
        return lQuery;
        }

    // percent-decoding only: a literal '+' stays a '+'
    private static String decode(String aText)
        {
        return URLDecoder.decode(aText.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

    private static void reply(HttpExchange aExchange, int aStatus, String aBody) throws IOException
        {
        byte[] lBytes = aBody.getBytes(StandardCharsets.UTF_8);
        aExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        aExchange.sendResponseHeaders(aStatus, lBytes.length);
        try (OutputStream lOut = aExchange.getResponseBody())
            {
            lOut.write(lBytes);
            }
        }
    }

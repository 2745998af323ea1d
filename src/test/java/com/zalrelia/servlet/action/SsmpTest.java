package com.zalrelia.servlet.action;

import static org.junit.Assert.*;

import com.zalrelia.center.Console;
import com.zalrelia.core.handler.ssmp.SsmpProtocolHandler;
import com.zalrelia.core.router.RouterStates;
import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.protocol.ssmp.DeliverPacket;
import com.zalrelia.servlet.system.DumpPacketQueue;
import com.zalrelia.servlet.system.DumpSession;
import com.zalrelia.servlet.system.DumpSessionTransactor;
import com.zalrelia.servlet.system.SystemTree;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import upstream.SsmpUpstream;

public class SsmpTest
{
    private static SsmpUpstream upstream;
    private static int deadPort;
    private static Console console;
    private static String tree;

    @BeforeClass
    public static void start () throws Exception
    {
        upstream = new SsmpUpstream(0);
        upstream.start();
        try (ServerSocket socket = new ServerSocket(0,1,InetAddress.getLoopbackAddress()))
        {
            deadPort = socket.getLocalPort();
        }
        console = Console.start("<gateway name=\"ssmp\" node=\"ssmp\" handler=\"ssmp\"><router host=\"localhost\" port=\""+upstream.getPort()+"\"/></gateway>"
            + "<gateway name=\"dead\" node=\"ssmp\" handler=\"ssmp\"><router host=\"localhost\" port=\""+deadPort+"\"/></gateway>");
        console.login();
        tree = console.get(Console.page(SystemTree.class));
    }

    @AfterClass
    public static void stop () throws Exception
    {
        if (console != null) console.stop();
        upstream.close();
    }

    static ClientRouter router (String gateway)
    {
        return (ClientRouter)((SsmpProtocolHandler)console.center.getGatewayManager().get(gateway)).getRouter(0);
    }

    /** Opens the gateway's branch and its router's, and gives the tree then shown. */
    static String openRouter (String gateway, int port) throws Exception
    {
        String opened = console.get(Console.page(SystemTree.class)+"?nodeID="+Console.node(tree,"Gateway "+gateway));
        Matcher m = Pattern.compile("nodeID=([0-9a-f]{8})'>\\[\\+\\]</a><img[^>]*>Router localhost:"+port+"<").matcher(opened);
        assertTrue(opened,m.find());
        return console.get(Console.page(SystemTree.class)+"?nodeID="+m.group(1));
    }

    static void waitFor (java.util.function.BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    static String submit (String gateway, String... pairs) throws Exception
    {
        return console.submit(InsertSSMPDeliver.class,Console.node(tree,"Gateway "+gateway),pairs);
    }

    @Test
    public void aSubmittedPacketReachesTheUpstreamAndItsAnswerClosesTheTransaction () throws Exception
    {
        waitFor(() -> RouterStates.isReady(router("ssmp").getState()));

        String html = submit("ssmp","tid","T1","cid","C0","lid","L1","registers","0x0000ff00","serviceID","S1","otherPeer","O1",
            "actType","7","actCode","0x12","sourcePeer"," 10086 ","destinationPeers","a, b,,c","coding","8","content","0x6869",
            "status","ST","options","OP","source","gw1","destination","gw2");
        assertTrue(html,html.contains("A simulated packet was written !\r\nAction : true"));

        waitFor(() -> upstream.getReceived().size() == 1);
        StringWriter sent = new StringWriter();
        upstream.getReceived().get(0).dump(new PrintWriter(sent,true));
        String packet = sent.toString();
        for (String expected : new String[] {"tid = \"T1\"","cid = \"C0\"","lid = \"L1\"","registers = 0x0000ff00","serviceId = \"S1\"",
            "otherPeer = \"O1\"","actType = 0x00000007","actCode = 0x00000012","sourcePeer = \"10086\"","destinationPeers[0] = \"a\"",
            "destinationPeers[1] = \"b\"","destinationPeers[2] = \"c\"","coding = 0x00000008","content = 0x6869","status = \"ST\"",
            "options = \"OP\"","routePath = gw1 -> gw2"})
            assertTrue(expected+" in "+packet,packet.contains(expected));
        assertFalse(packet,packet.contains("destinationPeers[3]"));

        waitFor(() -> router("ssmp").getQueue().size() == 1);
        assertEquals(0,router("ssmp").getTransactor().size());

        String opened = openRouter("ssmp",upstream.getPort());
        String page = console.get(Console.page(DumpSession.class)+"?nodeID="+Console.node(opened,"Session"));
        assertTrue(page,page.matches("(?s).*remote address : localhost/[^\\s]*:"+upstream.getPort()+"\\s.*"));
        assertTrue(page,page.contains("packets sent   : 1"));
        assertTrue(page,page.contains("packets received : 1"));
        page = console.get(Console.page(DumpSessionTransactor.class)+"?nodeID="+Console.node(opened,"Session transactor"));
        assertTrue(page,page.contains("open transactions : 0    answered : 1"));
        page = console.get(Console.page(DumpPacketQueue.class)+"?nodeID="+Console.node(opened,"Packet queue"));
        assertTrue(page,page.contains("tid U1    cid T1    status 0"));
    }

    @Test
    public void withNoUpstreamTheRouterIsNotReadyAndThereIsNoSession () throws Exception
    {
        assertFalse(RouterStates.isReady(router("dead").getState()));
        String html = submit("dead","tid","T2");
        assertTrue(html,html.contains("Action : false"));

        String opened = openRouter("dead",deadPort);
        String page = console.get(Console.page(DumpSession.class)+"?nodeID="+Console.node(opened,"Session"));
        assertTrue(page,page.contains("<pre>\r\n</pre>"));
        page = console.get(Console.page(DumpSessionTransactor.class)+"?nodeID="+Console.node(opened,"Session transactor"));
        assertTrue(page,page.contains("<pre>\r\n</pre>"));
    }
}

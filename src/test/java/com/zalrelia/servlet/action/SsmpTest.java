package com.zalrelia.servlet.action;

import static org.junit.Assert.*;

import com.zalrelia.center.Console;
import com.zalrelia.servlet.system.DumpPacketQueue;
import com.zalrelia.servlet.system.DumpSession;
import com.zalrelia.servlet.system.DumpSessionTransactor;
import com.zalrelia.servlet.system.SystemTree;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import upstream.SsmpUpstream;

/**
 * Runs the SSMP gateway against a live upstream, and a second "dead" gateway whose router points
 * at a port where nothing listens.
 */
public class SsmpTest
{
    private static SsmpUpstream upstream;
    private static int deadPort;
    private static Console console;

    @BeforeClass
    public static void start () throws Exception
    {
        upstream = new SsmpUpstream(0);
        Thread thread = new Thread(upstream::run);
        // Daemon, so the running upstream does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        // Binds a free loopback port and closes it at once, which leaves deadPort with no listener
        // for the "dead" router.
        try (ServerSocket socket = new ServerSocket(0,1,InetAddress.getLoopbackAddress()))
        {
            deadPort = socket.getLocalPort();
        }
        // Both gateways share node and handler and differ only in their router's port.
        console = Console.start("<gateway name=\"ssmp\" node=\"ssmp\" handler=\"ssmp\"><router host=\"localhost\" port=\""+upstream.getPort()+"\"/></gateway>"
            + "<gateway name=\"dead\" node=\"ssmp\" handler=\"ssmp\"><router host=\"localhost\" port=\""+deadPort+"\"/></gateway>");
        console.login();
    }

    @AfterClass
    public static void stop ()
    {
        if (console != null) console.stop();
    }

    /** Opens the gateway's branch and its router's, and gives the tree then shown. */
    static String openRouter (String gateway, int port) throws Exception
    {
        String opened = console.get(Console.page(SystemTree.class)+"?nodeID="+Console.node(console.tree,"Gateway "+gateway));
        // The [+] link just before the router entry carries the eight-hex-digit node ID that opens
        // the router's branch.
        Matcher m = Pattern.compile("nodeID=([0-9a-f]{8})'>\\[\\+\\]</a><img[^>]*>Router localhost:"+port+"<").matcher(opened);
        assertTrue(opened,m.find());
        return console.get(Console.page(SystemTree.class)+"?nodeID="+m.group(1));
    }

    /** Gets the page until it shows the text, for ten seconds at most. */
    static String waitFor (String path, String text) throws Exception
    {
        String page = console.get(path);
        // 200 tries with 50 ms between them gives the ten seconds. The last assert fails showing
        // the final page.
        for (int i = 0; i < 200 && !page.contains(text); i++)
        {
            Thread.sleep(50);
            page = console.get(path);
        }
        assertTrue(page,page.contains(text));
        return page;
    }

    @Test
    public void aSubmittedPacketReachesTheUpstreamAndItsAnswerClosesTheTransaction () throws Exception
    {
        String opened = openRouter("ssmp",upstream.getPort());
        String session = Console.page(DumpSession.class)+"?nodeID="+Console.node(opened,"Session");
        // Waits until the session shows a remote address, so the submit finds a connected session.
        waitFor(session,"remote address");

        // " 10086 " is expected back trimmed. "a, b,,c" splits on commas with the empty entry
        // dropped, which leaves three peers, hence no destinationPeers[3].
        String html = console.submit(InsertSSMPDeliver.class,"ssmp","tid","T1","cid","C0","lid","L1","registers","0x0000ff00","serviceID","S1","otherPeer","O1",
            "actType","7","actCode","0x12","sourcePeer"," 10086 ","destinationPeers","a, b,,c","coding","8","content","0x6869",
            "status","ST","options","OP","source","gw1","destination","gw2");
        assertTrue(html,html.contains("A simulated packet was written !\r\nAction : true"));
        for (String expected : new String[] {"tid = \"T1\"","cid = \"C0\"","lid = \"L1\"","registers = 0x0000ff00","serviceId = \"S1\"",
            "otherPeer = \"O1\"","actType = 0x00000007","actCode = 0x00000012","sourcePeer = \"10086\"","destinationPeers[0] = \"a\"",
            "destinationPeers[1] = \"b\"","destinationPeers[2] = \"c\"","coding = 0x00000008","content = 0x6869","status = \"ST\"",
            "options = \"OP\"","routePath = gw1 -> gw2"})
            assertTrue(expected+" in "+html,html.contains(expected));
        assertFalse(html,html.contains("destinationPeers[3]"));

        // The answer queued from the upstream carries the submitted tid T1 as its cid.
        waitFor(Console.page(DumpPacketQueue.class)+"?nodeID="+Console.node(opened,"Packet queue"),"tid U1    cid T1    status 0");
        String page = console.get(Console.page(DumpSessionTransactor.class)+"?nodeID="+Console.node(opened,"Session transactor"));
        assertTrue(page,page.contains("open transactions : 0    answered : 1"));
        page = console.get(session);
        assertTrue(page,page.matches("(?s).*remote address : localhost/[^\\s]*:"+upstream.getPort()+"\\s.*"));
        assertTrue(page,page.contains("packets sent   : 1"));
        assertTrue(page,page.contains("packets received : 1"));
    }

    @Test
    public void withNoUpstreamTheRouterIsNotReadyAndThereIsNoSession () throws Exception
    {
        // With nothing listening on deadPort, the submit reports false.
        String html = console.submit(InsertSSMPDeliver.class,"dead","tid","T2");
        assertTrue(html,html.contains("Action : false"));

        String opened = openRouter("dead",deadPort);
        String page = console.get(Console.page(DumpSession.class)+"?nodeID="+Console.node(opened,"Session"));
        // An empty pre block means there is no session to dump.
        assertTrue(page,page.contains("<pre>\r\n</pre>"));
        page = console.get(Console.page(DumpSessionTransactor.class)+"?nodeID="+Console.node(opened,"Session transactor"));
        assertTrue(page,page.contains("<pre>\r\n</pre>"));
    }
}

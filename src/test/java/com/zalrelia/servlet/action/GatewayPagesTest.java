package com.zalrelia.servlet.action;

import static org.junit.Assert.*;

import com.zalrelia.Charsets;
import com.zalrelia.center.Console;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.system.DumpMessageIndex;
import com.zalrelia.servlet.system.DumpMessageQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayPagesTest
{
    /**
     * The routes decide sentThrough below: 13 goes to sms, 139 goes to wpp as the longer prefix,
     * and anything else goes to the alternate mms. The node kind sets which pages each gateway
     * offers.
     */
    public static final String GATEWAYS =
        "<gateway name=\"ismp\" node=\"device\" handler=\"simulated\"/>"
        + "<gateway name=\"sms\" node=\"basic\" handler=\"simulated\" serviceIds=\"1001,1002\"/>"
        + "<gateway name=\"mms\" node=\"editable\" handler=\"simulated\"/>"
        + "<gateway name=\"wpp\" node=\"wpp\" handler=\"simulated\"/>"
        + "<route prefix=\"13\" gateway=\"sms\"/><route prefix=\"139\" gateway=\"wpp\"/><alternate gateway=\"mms\"/>";

    /**
     * One center and one login serve every test, so the tests share counters and transactions.
     * They must therefore compare with values read first.
     */
    private static Console console;

    @BeforeClass
    public static void start () throws Exception
    {
        console = Console.start(GATEWAYS);
        console.login();
    }

    @AfterClass
    public static void stop ()
    {
        if (console != null) console.stop();
    }

    static ProtocolHandler gateway (String name)
    {
        return console.center.getGatewayManager().get(name);
    }

    static String link (Class page, String gateway)
    {
        return Console.page(page)+"?nodeID="+Console.node(console.tree,"Gateway "+gateway);
    }

    /** Opens the page on the gateway's node: the form, and nothing sent. */
    static void firstVisitSendsNothing (Class page, String gateway) throws Exception
    {
        // The count is read before the visit, so a GET that sent anything would show up as a
        // change.
        long sent = gateway(gateway).getSentCount();
        String html = console.get(link(page,gateway));
        assertTrue(html,html.contains("<form method=\"POST\" action=\"/servlet/"+page.getName()+"\">"));
        // No <pre> block may appear before anything is submitted.
        assertFalse(html,html.contains("<pre>"));
        assertEquals(sent,gateway(gateway).getSentCount());
    }

    /** The gateway that the page's message was sent through, as the message index holds it. */
    static String sentThrough (String html)
    {
        // Looks up the page's message id in the center's index, so this gives where the center
        // recorded the message, not what the page says.
        return console.center.getMessageIndex().getGateway(Console.messageId(html));
    }

    @Test
    public void subscribeService () throws Exception
    {
        firstVisitSendsNothing(SubscribeService.class,"ismp");
        String html = console.submit(SubscribeService.class,"ismp","sendAddress","0001","destAddress","0002","feeUser","13800000001","featureStr","订购");
        assertTrue(html,html.contains("A simulated message was written !"));
        assertTrue(html,html.contains("content.body = \"SubscribeService:订购\""));
        assertEquals("ismp",sentThrough(html));
    }

    @Test
    public void unSubscribeService () throws Exception
    {
        firstVisitSendsNothing(UnSubscribeService.class,"ismp");
        String html = console.submit(UnSubscribeService.class,"ismp","sendAddress","0001","destAddress","0002","feeUser","13800000001");
        assertTrue(html,html.contains("content.body = \"UnSubscribeService:null\""));
        assertTrue(html,html.contains("routing.chargeAddress = \"13800000001\""));
        assertEquals("ismp",sentThrough(html));
    }

    @Test
    public void syncOrderRelation () throws Exception
    {
        firstVisitSendsNothing(SyncOrderRelation.class,"ismp");
        // The form sends names such as Pause and OtherReason, and the dump must show the codes
        // they become.
        String html = console.submit(SyncOrderRelation.class,"ismp","destAddress","0002","actionID","Pause","reasonID","OtherReason","accessMode","WEB","linkID","L1");
        assertTrue(html,html.contains("options.types = {PROVISION=true}"));
        assertTrue(html,html.contains("options.actionCode = 3"));
        assertTrue(html,html.contains("options.reasonCode = 9"));
        assertTrue(html,html.contains("options.accessMode = 3"));
        assertEquals("ismp",sentThrough(html));
    }

    @Test
    public void submitReq () throws Exception
    {
        firstVisitSendsNothing(SubmitReq.class,"sms");
        String html = console.submit(SubmitReq.class,"sms","addresses","13800000002","chargeAddress","13800000003","message","hello","reportNeeded","true");
        assertTrue(html,html.contains("reportNeeded = true"));
        assertTrue(html,html.contains("content.contentType = \"multipart/mixed\""));
        assertTrue(html,html.contains("routing.destinationType = \"OTHERS\""));
        assertEquals("sms",sentThrough(html));
    }

    @Test
    public void deliverReqGoesToTheGatewayItsDestinationRoutesToElseTheAlternate () throws Exception
    {
        firstVisitSendsNothing(DeliverReq.class,"mms");
        // Only two of the three submits below are made on the mms node; the third is on sms, hence
        // delivered + 2.
        long delivered = gateway("mms").getDeliveredCount();
        String html = console.submit(DeliverReq.class,"mms","addresses","13800000004","source","10086","message","你好");
        assertTrue(html,html.contains("Content-Type: text/plain; charset="+Charsets.DEFAULT+"\r\nContent-ID: <ZalreLia.txt>\r\n\r\n你好\r\n"));
        // 13800000004 matches prefix 13, so the deliver leaves through sms and not through the mms
        // node it was entered on.
        assertEquals("sms",sentThrough(html));
        assertEquals("wpp",sentThrough(console.submit(DeliverReq.class,"mms","addresses","13900000004","source","10086")));
        // 15000000004 matches no route, so it falls to the alternate gateway, mms.
        assertEquals("mms",sentThrough(console.submit(DeliverReq.class,"sms","addresses","15000000004","source","10086")));
        assertEquals(delivered+2,gateway("mms").getDeliveredCount());
    }

    @Test
    public void deliverReportReqClosesTheTransactionOfTheMessageItNames () throws Exception
    {
        firstVisitSendsNothing(DeliverReportReq.class,"mms");
        String id = Console.messageId(console.submit(SubmitReq.class,"sms","addresses","13800000005"));
        // This is read after the submit has opened its transaction, so the report must lower the
        // count by exactly one.
        int open = gateway("sms").getTransactor().size();
        String html = console.submit(DeliverReportReq.class,"mms","correlator",id,"deliveryStatus","2001","addresses","13800000005");
        assertTrue(html,html.contains("statusReport = true"));
        assertEquals(open-1,gateway("sms").getTransactor().size());
        String index = console.get(Console.page(DumpMessageIndex.class)+"?nodeID="+Console.node(console.tree,"Message index"));
        // (?s) lets .* cross lines, so the id may sit anywhere in the dump, but the gateway and
        // status must be on the id's own line.
        assertTrue(index,index.matches("(?s).*"+id+"    sms    [^\n]*status 2001.*"));
    }

    @Test
    public void withdrawSubscription2IsLinkedFromTheTree () throws Exception
    {
        assertTrue(console.tree,console.tree.contains("<a href='"+link(WithdrawSubscription2.class,"sms")+"' target='main'>WithdrawSubscription2</a>"));
        firstVisitSendsNothing(WithdrawSubscription2.class,"sms");
        String html = console.submit(WithdrawSubscription2.class,"sms","serviceID","1002","serviceType","Package","srcDeviceID","0003","userID","u1","providerID","900001");
        assertTrue(html,html.contains("options.productType = 1"));
        // The body ends in a UTC timestamp with zero milliseconds; only its shape is checked, not
        // its value.
        assertTrue(html,html.matches("(?s).*content.body = \"WithdrawSubscription:\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d.000Z\".*"));
        assertEquals(10,Console.messageId(html).length());
        assertEquals("sms",sentThrough(html));
    }

    @Test
    public void withdrawSubscriptionAtItsOwnPath () throws Exception
    {
        firstVisitSendsNothing(WithdrawSubscription.class,"sms");
        String html = console.submit(WithdrawSubscription.class,"sms","serviceID","1001","userID","u2","providerID","900002");
        assertTrue(html,html.contains("content.body = \"WithdrawSubscription\""));
        assertEquals("sms",sentThrough(html));
    }

    @Test
    public void wppPush () throws Exception
    {
        firstVisitSendsNothing(WPPPush.class,"wpp");
        String html = console.submit(WPPPush.class,"wpp","serviceID","S1","addresses","13900000006","message","推送","href","http://localhost/x");
        assertTrue(html,html.contains("options.types = {WPP=true}"));
        assertTrue(html,html.contains("options.href = \"http://localhost/x\""));
        assertTrue(html,html.contains("content.body = \"推送\""));
        assertEquals("wpp",sentThrough(html));
    }

    @Test
    public void wppResultNotify () throws Exception
    {
        firstVisitSendsNothing(WPPResultNotify.class,"wpp");
        String html = console.submit(WPPResultNotify.class,"wpp","messageID","M-42","deliveryStatus","0","addresses","13900000007");
        assertTrue(html,html.contains("statusReport = true"));
        assertEquals("M-42",Console.messageId(html));
        assertEquals("wpp",sentThrough(html));
    }

    @Test
    public void relatedModeBuildsTheSmilAndThePartsChosen () throws Exception
    {
        String html = console.submit(SubmitReq.class,"sms","addresses","13800000009","message","hi","relatedMode","true","midiSelected","true");
        assertTrue(html,html.contains("content.start = \"<ZalreLia.smil>\""));
        assertTrue(html,html.contains("part[0] = <ZalreLia.smil> application/smil"));
        // The 2 bytes are the length of "hi".
        assertTrue(html,html.contains("part[1] = <ZalreLia.txt> text/plain (2 bytes)"));
        assertTrue(html,html.contains("part[2] = <ZalreLia.mid> audio/midi"));
        // Only the midi box was checked, so no gif part may be built.
        assertFalse(html,html.contains("ZalreLia.gif"));
        assertTrue(html,html.contains("Content-Type: multipart/related; boundary="));
        assertTrue(html,html.contains("; start=\"<ZalreLia.smil>\""));
        assertTrue(html,html.contains("Content-Type: text/plain; charset=utf8\r\nContent-ID: <ZalreLia.txt>\r\n\r\nhi\r\n"));
        assertTrue(html,html.contains("<par dur=\"10s\"><audio src=\"ZalreLia.mid\"/><text src=\"ZalreLia.txt\" region=\"Text\"/></par>"));
        assertTrue(html,html.contains("MThd"));
    }

    @Test
    public void aServiceCodeHandlerOffersItsServiceIds () throws Exception
    {
        String html = console.get(link(WithdrawSubscription2.class,"sms"));
        // sms lists serviceIds in its settings, so the page offers them as a select in that order;
        // wpp lists none and gets a text box.
        assertTrue(html,html.contains("<select name=\"serviceID\"><option value=\"1001\">1001</option><option value=\"1002\">1002</option></select>"));
        html = console.get(link(WPPPush.class,"wpp"));
        assertTrue(html,html.contains("<input type=\"text\" name=\"serviceID\""));
    }

    @Test
    public void aMissingUnknownOrOtherKindOfNodeGivesTheNotFoundPage () throws Exception
    {
        // A missing nodeID reads as node 0x00000000.
        assertTrue(console.get(Console.page(SubmitReq.class)).contains("Node(0x00000000) not found !"));
        assertTrue(console.get(Console.page(WPPPush.class)+"?nodeID=0000abcd").contains("Node(0x0000abcd) not found !"));
        String sms = Console.node(console.tree,"Gateway sms");
        // A real node that the page does not serve gives the same not-found page as an unknown id.
        assertTrue(console.get(Console.page(SubscribeService.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        assertTrue(console.get(Console.page(DeliverReportReq.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        assertTrue(console.get(Console.page(DumpMessageQueue.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        long sent = gateway("sms").getSentCount();
        // Submitting WPPResultNotify on the sms node must send nothing, so the sent count stays
        // the same.
        console.submit(WPPResultNotify.class,"sms","messageID","X");
        assertEquals(sent,gateway("sms").getSentCount());
    }
}

package com.zalrelia.servlet.action;

import static org.junit.Assert.*;

import com.zalrelia.Hex;
import com.zalrelia.center.Console;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.service.order.codes.AccessModeCodes;
import com.zalrelia.service.order.codes.ActionCodes;
import com.zalrelia.service.order.codes.ReasonCodes;
import com.zalrelia.servlet.system.DumpGateway;
import com.zalrelia.servlet.system.DumpGatewayTransactor;
import com.zalrelia.servlet.system.DumpMessageQueue;
import com.zalrelia.servlet.system.SystemTree;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayPagesTest
{
    public static final String GATEWAYS =
        "<gateway name=\"ismp\" node=\"device\" handler=\"simulated\"/>"
        + "<gateway name=\"sms\" node=\"basic\" handler=\"simulated\" serviceIds=\"1001,1002\"/>"
        + "<gateway name=\"mms\" node=\"editable\" handler=\"simulated\"/>"
        + "<gateway name=\"wpp\" node=\"wpp\" handler=\"simulated\"/>"
        + "<route prefix=\"13\" gateway=\"sms\"/><route prefix=\"139\" gateway=\"wpp\"/><alternate gateway=\"mms\"/>";

    private static Console console;
    private static String tree;

    @BeforeClass
    public static void start () throws Exception
    {
        console = Console.start(GATEWAYS);
        console.login();
        tree = console.get(Console.page(SystemTree.class));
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

    /** Opens the page on the gateway's node: the form, and nothing sent. */
    static void firstVisitSendsNothing (Class page, String gateway) throws Exception
    {
        long sent = gateway(gateway).getSentCount();
        String html = console.get(Console.page(page)+"?nodeID="+Console.node(tree,"Gateway "+gateway));
        assertTrue(html,html.contains("<form method=\"POST\" action=\"/servlet/"+page.getName()+"\">"));
        assertFalse(html,html.contains("<pre>"));
        assertEquals(sent,gateway(gateway).getSentCount());
    }

    /** Submits the page's form on the gateway's node; the page with its dump unescaped. */
    static String submit (Class page, String gateway, String... pairs) throws Exception
    {
        return console.submit(page,Console.node(tree,"Gateway "+gateway),pairs).replace("&quot;","\"").replace("&lt;","<").replace("&gt;",">");
    }

    static String messageId (String html)
    {
        Matcher m = Pattern.compile("messageId = \"([^\"]*)\"").matcher(html);
        assertTrue(html,m.find());
        return m.group(1);
    }

    /** The message is in the gateway's queue and index, its transaction is open, and the three pages show it. */
    static void assertSentThrough (String gateway, String id) throws Exception
    {
        assertEquals(gateway,console.center.getMessageIndex().getGateway(id));
        String queue = console.get(Console.page(DumpMessageQueue.class)+"?nodeID="+Hex.intToHex(nodeOf(gateway,"Queue")));
        assertTrue(queue,queue.contains("    "+id));
        String transactor = console.get(Console.page(DumpGatewayTransactor.class)+"?nodeID="+Hex.intToHex(nodeOf(gateway,"Transactor")));
        assertTrue(transactor,transactor.contains(id+"    "));
        String page = console.get(Console.page(DumpGateway.class)+"?nodeID="+Console.node(tree,"Gateway "+gateway));
        assertTrue(page,page.contains("sent       : "+gateway(gateway).getSentCount()));
        assertTrue(page,page.contains("queue size : "+gateway(gateway).getQueue().size()));
    }

    /** The child node of that name under the gateway's node, opened through the tree. */
    static int nodeOf (String gateway, String child) throws Exception
    {
        String id = Console.node(tree,"Gateway "+gateway);
        String opened = console.get(Console.page(SystemTree.class)+"?nodeID="+id);
        String childId = opened.substring(opened.indexOf(">Gateway "+gateway+"<")).replaceFirst("(?s).*?nodeID=([0-9a-f]{8})' target='main'>"+child+"<.*","$1");
        console.get(Console.page(SystemTree.class)+"?nodeID="+id);
        return Hex.parseInt(childId);
    }

    static String dumpOf (Object part) throws Exception
    {
        StringWriter sw = new StringWriter();
        part.getClass().getMethod("dump",PrintWriter.class).invoke(part,new PrintWriter(sw,true));
        return sw.toString();
    }

    @Test
    public void subscribeService () throws Exception
    {
        firstVisitSendsNothing(SubscribeService.class,"ismp");
        String html = submit(SubscribeService.class,"ismp","sendAddress","0001","destAddress","0002","feeUser","13800000001","featureStr","订购");
        assertTrue(html,html.contains("A simulated message was written !"));
        assertTrue(html,html.contains("content.body = \"SubscribeService:订购\""));
        assertSentThrough("ismp",messageId(html));
    }

    @Test
    public void unSubscribeService () throws Exception
    {
        firstVisitSendsNothing(UnSubscribeService.class,"ismp");
        String html = submit(UnSubscribeService.class,"ismp","sendAddress","0001","destAddress","0002","feeUser","13800000001");
        assertTrue(html,html.contains("content.body = \"UnSubscribeService:null\""));
        assertTrue(html,html.contains("routing.chargeAddress = \"13800000001\""));
        assertSentThrough("ismp",messageId(html));
    }

    @Test
    public void syncOrderRelation () throws Exception
    {
        firstVisitSendsNothing(SyncOrderRelation.class,"ismp");
        String html = submit(SyncOrderRelation.class,"ismp","destAddress","0002","actionID","Pause","reasonID","OtherReason","accessMode","WEB","linkID","L1");
        assertTrue(html,html.contains("options.types = {PROVISION=true}"));
        assertTrue(html,html.contains("options.actionCode = 3"));
        assertTrue(html,html.contains("options.reasonCode = 9"));
        assertTrue(html,html.contains("options.accessMode = 3"));
        assertSentThrough("ismp",messageId(html));
    }

    @Test
    public void submitReq () throws Exception
    {
        firstVisitSendsNothing(SubmitReq.class,"sms");
        String html = submit(SubmitReq.class,"sms","addresses","13800000002","chargeAddress","13800000003","message","hello","reportNeeded","true");
        assertTrue(html,html.contains("reportNeeded = true"));
        assertTrue(html,html.contains("content.contentType = \"multipart/mixed\""));
        assertTrue(html,html.contains("routing.destinationType = \"OTHERS\""));
        assertSentThrough("sms",messageId(html));
    }

    @Test
    public void deliverReqGoesToTheGatewayItsDestinationRoutesToElseTheAlternate () throws Exception
    {
        firstVisitSendsNothing(DeliverReq.class,"mms");
        long delivered = gateway("mms").getDeliveredCount();
        assertSentThrough("sms",messageId(submit(DeliverReq.class,"mms","addresses","13800000004","source","10086")));
        assertSentThrough("wpp",messageId(submit(DeliverReq.class,"mms","addresses","13900000004","source","10086")));
        assertSentThrough("mms",messageId(submit(DeliverReq.class,"sms","addresses","15000000004","source","10086")));
        assertEquals(delivered+2,gateway("mms").getDeliveredCount());
    }

    @Test
    public void deliverReportReqClosesTheTransactionOfTheMessageItNames () throws Exception
    {
        firstVisitSendsNothing(DeliverReportReq.class,"mms");
        String id = messageId(submit(SubmitReq.class,"sms","addresses","13800000005"));
        int open = gateway("sms").getTransactor().size();
        String html = submit(DeliverReportReq.class,"mms","correlator",id,"deliveryStatus","2001","addresses","13800000005");
        assertTrue(html,html.contains("statusReport = true"));
        assertEquals(open-1,gateway("sms").getTransactor().size());
        assertFalse(dumpOf(gateway("sms").getTransactor()).contains(id));
        assertTrue(dumpOf(console.center.getMessageIndex()).matches("(?s).*"+id+"    sms    .*status 2001.*"));
    }

    @Test
    public void withdrawSubscription2 () throws Exception
    {
        firstVisitSendsNothing(WithdrawSubscription2.class,"sms");
        String html = submit(WithdrawSubscription2.class,"sms","serviceID","1002","serviceType","Package","srcDeviceID","0003","userID","u1","providerID","900001");
        assertTrue(html,html.contains("options.productType = 1"));
        assertTrue(html,html.matches("(?s).*content.body = \"WithdrawSubscription:\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d.000Z\".*"));
        assertEquals(10,messageId(html).length());
        assertSentThrough("sms",messageId(html));
    }

    @Test
    public void withdrawSubscriptionAtItsOwnPath () throws Exception
    {
        firstVisitSendsNothing(WithdrawSubscription.class,"sms");
        String html = submit(WithdrawSubscription.class,"sms","serviceID","1001","userID","u2","providerID","900002");
        assertTrue(html,html.contains("content.body = \"WithdrawSubscription\""));
        assertSentThrough("sms",messageId(html));
    }

    @Test
    public void wppPush () throws Exception
    {
        firstVisitSendsNothing(WPPPush.class,"wpp");
        String html = submit(WPPPush.class,"wpp","serviceID","S1","addresses","13900000006","message","推送","href","http://localhost/x");
        assertTrue(html,html.contains("options.types = {WPP=true}"));
        assertTrue(html,html.contains("options.href = \"http://localhost/x\""));
        assertTrue(html,html.contains("content.body = \"推送\""));
        assertSentThrough("wpp",messageId(html));
    }

    @Test
    public void wppResultNotify () throws Exception
    {
        firstVisitSendsNothing(WPPResultNotify.class,"wpp");
        String html = submit(WPPResultNotify.class,"wpp","messageID","M-42","deliveryStatus","0","addresses","13900000007");
        assertTrue(html,html.contains("statusReport = true"));
        assertEquals("M-42",messageId(html));
        assertSentThrough("wpp","M-42");
    }

    @Test
    public void chineseTypedIntoAFormComesBackIntact () throws Exception
    {
        String html = submit(SubmitReq.class,"sms","addresses","13800000008","subject","主题","message","中文内容");
        assertTrue(html,html.contains("name=\"subject\" size=\"36\" value=\"主题\""));
        assertTrue(html,html.contains("content.subject = \"主题\""));
        assertTrue(html,html.contains("part[0].text = \"中文内容\""));

        html = submit(UnSubscribeService.class,"ismp","featureStr","退订");
        assertTrue(html,html.contains("value=\"退订\""));
        assertTrue(html,html.contains("content.body = \"UnSubscribeService:退订\""));
    }

    @Test
    public void relatedModeBuildsTheSmilAndThePartsChosen () throws Exception
    {
        String html = submit(SubmitReq.class,"sms","addresses","13800000009","message","hi","relatedMode","true","midiSelected","true");
        assertTrue(html,html.contains("content.start = \"<ZalreLia.smil>\""));
        assertTrue(html,html.contains("part[0] = <ZalreLia.smil> application/smil"));
        assertTrue(html,html.contains("part[1] = <ZalreLia.txt> text/plain (2 bytes)"));
        assertTrue(html,html.contains("part[2] = <ZalreLia.mid> audio/midi"));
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
        String html = console.get(Console.page(WithdrawSubscription2.class)+"?nodeID="+Console.node(tree,"Gateway sms"));
        assertTrue(html,html.contains("<select name=\"serviceID\"><option value=\"1001\">1001</option><option value=\"1002\">1002</option></select>"));
        html = console.get(Console.page(WPPPush.class)+"?nodeID="+Console.node(tree,"Gateway wpp"));
        assertTrue(html,html.contains("<input type=\"text\" name=\"serviceID\""));
    }

    @Test
    public void orderCodesCountFromOneAndUnknownLabelsGiveZero ()
    {
        assertEquals(1,ActionCodes.parse("Open"));
        assertEquals(4,ActionCodes.parse("Resume"));
        assertEquals(2,ReasonCodes.parse("Admin1860"));
        assertEquals(2,AccessModeCodes.parse("WAP"));
        assertEquals(0,ActionCodes.parse(null));
        assertEquals(0,ReasonCodes.parse("open"));
        assertEquals(0,AccessModeCodes.parse("SMS "));
    }

    @Test
    public void aMissingUnknownOrOtherKindOfNodeGivesTheNotFoundPage () throws Exception
    {
        assertTrue(console.get(Console.page(SubmitReq.class)).contains("Node(0x00000000) not found !"));
        assertTrue(console.get(Console.page(WPPPush.class)+"?nodeID=0000abcd").contains("Node(0x0000abcd) not found !"));
        String sms = Console.node(tree,"Gateway sms");
        assertTrue(console.get(Console.page(SubscribeService.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        assertTrue(console.get(Console.page(DeliverReportReq.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        assertTrue(console.get(Console.page(DumpMessageQueue.class)+"?nodeID="+sms).contains("Node(0x"+sms+") not found !"));
        long sent = gateway("sms").getSentCount();
        submit(WPPResultNotify.class,"sms","messageID","X");
        assertEquals(sent,gateway("sms").getSentCount());
    }
}

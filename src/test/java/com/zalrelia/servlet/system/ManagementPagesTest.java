package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import com.zalrelia.center.Console;
import com.zalrelia.servlet.action.DeliverReportReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.GatewayPagesTest;
import com.zalrelia.servlet.action.SubmitReq;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ManagementPagesTest
{
    private static Console console;
    private static String tree;
    private static String submitted;
    private static String delivered;

    /** Sends one message through sms, delivers one to mms that routes to sms and one that goes to the alternate, and reports on the first. */
    @BeforeClass
    public static void start () throws Exception
    {
        console = Console.start(GatewayPagesTest.GATEWAYS);
        console.login();
        tree = console.get(Console.page(SystemTree.class));
        submitted = id(post(SubmitReq.class,"sms","addresses","13800000001"));
        delivered = id(post(DeliverReq.class,"mms","addresses","13800000002"));
        post(DeliverReq.class,"mms","addresses","15000000003");
        post(DeliverReportReq.class,"mms","correlator",submitted,"deliveryStatus","4441");
    }

    @AfterClass
    public static void stop ()
    {
        if (console != null) console.stop();
    }

    static String post (Class page, String gateway, String... pairs) throws Exception
    {
        return console.submit(page,Console.node(tree,"Gateway "+gateway),pairs);
    }

    static String id (String html)
    {
        Matcher m = Pattern.compile("messageId = &quot;(\\d+)&quot;").matcher(html);
        assertTrue(html,m.find());
        return m.group(1);
    }

    static String show (Class page, String node) throws Exception
    {
        return console.get(Console.page(page)+"?nodeID="+Console.node(tree,node));
    }

    @Test
    public void eachManagerShowsItsDetails () throws Exception
    {
        String page = show(DumpManager.class,"Dispatch manager");
        assertTrue(page,page.contains("routed           : 1"));
        assertTrue(page,page.contains("to alternates    : 1"));
        assertTrue(page,page.contains("reports          : 1"));
        assertTrue(page,page.contains("sms    dispatched 1"));
        assertTrue(page,page.contains("mms    dispatched 1"));

        page = show(DumpManager.class,"Gateway manager");
        assertTrue(page,page.contains("GatewayManager : 4 gateways"));
        assertTrue(page,page.contains("sms    sent 2    delivered 0    queued 2    open 1"));
        assertTrue(page,page.contains("mms    sent 1    delivered 3    queued 1    open 1"));

        page = show(DumpManager.class,"Alternate gateway manager");
        assertTrue(page,page.contains("AlternateGatewayManager : 1 gateways"));
        assertTrue(page,page.contains("mms    sent 1    delivered 3"));
        assertFalse(page,page.contains("sms    sent"));
    }

    @Test
    public void theIndexesShowTheirEntries () throws Exception
    {
        String page = show(DumpMessageIndex.class,"Message index");
        assertTrue(page,page.contains("messages : 3"));
        assertTrue(page,page.matches("(?s).*"+submitted+"    sms    [-0-9: ]+    status 4441.*"));
        assertTrue(page,page.matches("(?s).*"+delivered+"    sms    [-0-9: ]+    status -.*"));

        page = show(DumpAddressIndex.class,"Address index");
        assertTrue(page,page.contains("13*    -> sms"));
        assertTrue(page,page.contains("139*    -> wpp"));
    }

    @Test
    public void theReportShowsTheFigures () throws Exception
    {
        String page = show(CenterReport.class,"Report");
        assertTrue(page,page.contains("<tr><td>sms</td><td>2</td><td>0</td><td>2</td><td>1</td><td>1</td></tr>"));
        assertTrue(page,page.contains("<tr><td>mms</td><td>1</td><td>3</td><td>1</td><td>1</td><td>1</td></tr>"));
        assertTrue(page,page.contains("<tr><td>wpp</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td></tr>"));
    }

    @Test
    public void dumpCenterShowsItAll () throws Exception
    {
        String page = console.get(Console.page(DumpCenter.class));
        assertTrue(page,page.contains("Center(7)"));
        assertTrue(page,page.contains("routed           : 1"));
        assertTrue(page,page.contains("AlternateGatewayManager : 1 gateways"));
        assertTrue(page,page.contains("13*    -> sms"));
        assertTrue(page,page.contains(submitted+"    sms"));
        assertTrue(page,page.contains("Gateway(mms)"));
        assertTrue(page,page.contains("delivered  : 3"));
    }

    @Test
    public void aNodeOfAnotherKindGivesTheNotFoundPage () throws Exception
    {
        String report = Console.node(tree,"Report");
        assertTrue(console.get(Console.page(DumpManager.class)+"?nodeID="+report).contains("Node(0x"+report+") not found !"));
        String index = Console.node(tree,"Address index");
        assertTrue(console.get(Console.page(DumpMessageIndex.class)+"?nodeID="+index).contains("Node(0x"+index+") not found !"));
        assertTrue(console.get(Console.page(CenterReport.class)+"?nodeID="+index).contains("Node(0x"+index+") not found !"));
        String manager = Console.node(tree,"Gateway manager");
        assertTrue(console.get(Console.page(DumpAddressIndex.class)+"?nodeID="+manager).contains("Node(0x"+manager+") not found !"));
    }
}

package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import com.zalrelia.center.Console;
import com.zalrelia.servlet.action.DeliverReportReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.GatewayPagesTest;
import com.zalrelia.servlet.action.SubmitReq;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every count below comes from the four messages sent in start, so changing them changes the
 * expected figures.
 */
public class ManagementPagesTest
{
    private static Console console;
    private static String submitted;
    private static String delivered;

    /** Sends one message through sms, delivers one to mms that routes to sms and one that goes to the alternate, and reports on the first. */
    @BeforeClass
    public static void start () throws Exception
    {
        console = Console.start(GatewayPagesTest.GATEWAYS);
        console.login();
        submitted = Console.messageId(console.submit(SubmitReq.class,"sms","addresses","13800000001"));
        // 13800000002 matches 13* and not 139*, so it is routed to sms. That gives "routed : 1"
        // and the second message in the sms queue.
        delivered = Console.messageId(console.submit(DeliverReq.class,"mms","addresses","13800000002"));
        // 15000000003 matches no prefix in the address index and goes to the alternate gateway,
        // giving "to alternates : 1".
        console.submit(DeliverReq.class,"mms","addresses","15000000003");
        console.submit(DeliverReportReq.class,"mms","correlator",submitted,"deliveryStatus","4441");
    }

    @AfterClass
    public static void stop ()
    {
        if (console != null) console.stop();
    }

    static String show (Class page, String node) throws Exception
    {
        return console.get(Console.page(page)+"?nodeID="+Console.node(console.tree,node));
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
        // sms sent 2 counts the direct submit plus the mms delivery routed to it.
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
        // [-0-9: ]+ matches the timestamp. Status 4441 comes from the report in start.
        assertTrue(page,page.matches("(?s).*"+submitted+"    sms    [-0-9: ]+    status 4441.*"));
        // No report has been made on this message, so its status is "-".
        assertTrue(page,page.matches("(?s).*"+delivered+"    sms    [-0-9: ]+    status -.*"));

        page = show(DumpAddressIndex.class,"Address index");
        assertTrue(page,page.contains("13*    -> sms"));
        assertTrue(page,page.contains("139*    -> wpp"));
    }

    @Test
    public void theReportShowsTheFigures () throws Exception
    {
        String page = show(CenterReport.class,"Report");
        // The first four columns equal the Gateway manager's sent, delivered, queued and open
        // figures.
        assertTrue(page,page.contains("<tr><td>sms</td><td>2</td><td>0</td><td>2</td><td>1</td><td>1</td></tr>"));
        assertTrue(page,page.contains("<tr><td>mms</td><td>1</td><td>3</td><td>1</td><td>1</td><td>1</td></tr>"));
        assertTrue(page,page.contains("<tr><td>wpp</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td></tr>"));
    }

    @Test
    public void aGatewaysBranchOpensOnItsQueueAndTransactorAndClosesAgain () throws Exception
    {
        String page = show(DumpGateway.class,"Gateway sms");
        assertTrue(page,page.contains("sent       : 2\ndelivered  : 0\nqueue size : 2"));

        String opened = console.get(Console.page(SystemTree.class)+"?nodeID="+Console.node(console.tree,"Gateway sms"));
        page = console.get(Console.page(DumpMessageQueue.class)+"?nodeID="+Console.node(opened,"Queue"));
        assertTrue(page,page.contains("messages written since the start : 2\n    "+submitted+"\n    "+delivered+"\n"));
        page = console.get(Console.page(DumpGatewayTransactor.class)+"?nodeID="+Console.node(opened,"Transactor"));
        // The open transaction listed after the counts is the delivered message's.
        assertTrue(page,page.contains("open transactions : 1    closed : 1\n"+delivered+"    "));

        String closed = console.get(Console.page(SystemTree.class)+"?nodeID="+Console.node(console.tree,"Gateway sms"));
        // Asking again for the open branch closes it and gives back the tree as it was before.
        assertEquals(console.tree,closed);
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
        String report = Console.node(console.tree,"Report");
        // Each dump page refuses a node of another kind with the not-found page naming the ID in
        // hex.
        assertTrue(console.get(Console.page(DumpManager.class)+"?nodeID="+report).contains("Node(0x"+report+") not found !"));
        String index = Console.node(console.tree,"Address index");
        assertTrue(console.get(Console.page(DumpMessageIndex.class)+"?nodeID="+index).contains("Node(0x"+index+") not found !"));
        assertTrue(console.get(Console.page(CenterReport.class)+"?nodeID="+index).contains("Node(0x"+index+") not found !"));
        String manager = Console.node(console.tree,"Gateway manager");
        assertTrue(console.get(Console.page(DumpAddressIndex.class)+"?nodeID="+manager).contains("Node(0x"+manager+") not found !"));
    }
}

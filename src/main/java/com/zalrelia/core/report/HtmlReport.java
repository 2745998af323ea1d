package com.zalrelia.core.report;

import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.gateway.GatewayManager;
import com.zalrelia.core.handler.ProtocolHandler;

import java.util.Vector;

/**
 * The report as an HTML table.<br>
 */
public final class HtmlReport extends Report
{
    public HtmlReport (GatewayManager gateways, DispatchManager dispatcher)
    {
        super(gateways,dispatcher);
    }

    /**
     * @return a table of the gateways: sent, delivered, queue size, open transactions and the messages
     * dispatched to each
     */
    public String toHtml ()
    {
        // Every row ends in CR LF, the same as HtmlConstants.NEWLINE.
        StringBuffer sb = new StringBuffer("<table border='1' width='100%'>\r\n");
        sb.append("<tr><th>gateway</th><th>sent</th><th>delivered</th><th>queue size</th><th>open transactions</th><th>dispatched</th></tr>\r\n");

        // getGateways gives a copy, so the table is built without holding the gateway manager's
        // lock. The figures are read one by one, so a row can mix values from different moments.
        Vector all = gateways.getGateways();
        for (int i = 0; i < all.size(); i++)
        {
            ProtocolHandler gateway = (ProtocolHandler)all.elementAt(i);
            sb.append("<tr><td>").append(gateway.getName())
                .append("</td><td>").append(gateway.getSentCount())
                .append("</td><td>").append(gateway.getDeliveredCount())
                .append("</td><td>").append(gateway.getQueue().size())
                .append("</td><td>").append(gateway.getTransactor().size())
                .append("</td><td>").append(dispatcher.getDispatchedCount(gateway.getName()))
                .append("</td></tr>\r\n");
        }

        return sb.append("</table>\r\n").toString();
    }
}

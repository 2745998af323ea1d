package com.zalrelia.core.dispatch;

import com.zalrelia.Log;
import com.zalrelia.core.AddressIndex;
import com.zalrelia.core.Manager;
import com.zalrelia.core.MessageIndex;
import com.zalrelia.core.gateway.AlternateGatewayManager;
import com.zalrelia.core.gateway.GatewayManager;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.message.Message;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dispatches the messages delivered to the center.<br>
 *
 * A message goes to the gateway that the address index gives for its destination, else to the first
 * alternate gateway. A status report sets the status of the message it names and closes its
 * transaction.<br>
 */
public final class DispatchManager implements Manager
{
    private AddressIndex addressIndex;
    private MessageIndex messageIndex;
    private GatewayManager gateways;
    private AlternateGatewayManager alternates;

    private long routed;
    private long alternated;
    private long unroutable;
    private long reports;
    private long unknownReports;
    private Hashtable perGateway = new Hashtable();

    public DispatchManager (AddressIndex addressIndex, MessageIndex messageIndex, GatewayManager gateways, AlternateGatewayManager alternates)
    {
        this.addressIndex = addressIndex;
        this.messageIndex = messageIndex;
        this.gateways = gateways;
        this.alternates = alternates;
    }

    public void dispatch (Message message)
    {
        if (message.isStatusReport())
        {
            String correlator = message.getPayloadInfo().getCorrelator();
            // A report names its message by correlator when it has one, else by its own message
            // id.
            String id = correlator != null ? correlator : message.getMessageId();
            String name = messageIndex.getGateway(id);
            ProtocolHandler gateway = name == null ? null : gateways.get(name);
            // All three must hold for a known report. Because && stops early, the transaction is
            // closed only when the status was set and the gateway was found.
            boolean known = messageIndex.setStatus(id,message.getPayloadInfo().getStatus()) && gateway != null && gateway.getTransactor().close(id);
            // Only the counters are under the lock; the index and transactor calls above are not.
            synchronized (this)
            {
                if (known) reports++;
                else unknownReports++;
            }
            return;
        }

        String[] destinations = message.getDestinations();
        // Only the first destination picks the route; a message with no destinations goes to an
        // alternate.
        ProtocolHandler gateway = destinations.length > 0 ? addressIndex.lookup(destinations[0]) : null;
        synchronized (this)
        {
            if (gateway != null) routed++;
            else if ((gateway = alternates.first()) != null) alternated++;
            else unroutable++;

            if (gateway != null)
            {
                Long n = (Long)perGateway.get(gateway.getName());
                // Counted by gateway name at dispatch time, before the send.
                perGateway.put(gateway.getName(),Long.valueOf(n == null ? 1 : n.longValue()+1));
            }
        }

        // The send runs outside the lock, so a slow gateway doesn't hold up other dispatches.
        if (gateway != null) gateway.send(message);
        else Log.log("DispatchManager.dispatch : no gateway for message("+message.getMessageId()+") to "+message.getDestination()+" !",9007207844675584L);
    }

    /**
     * @return the number of messages dispatched to the gateway
     */
    public synchronized long getDispatchedCount (String gateway)
    {
        Long n = (Long)perGateway.get(gateway);
        return n == null ? 0 : n.longValue();
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("DispatchManager");
        out.println("routed           : "+routed);
        out.println("to alternates    : "+alternated);
        out.println("unroutable       : "+unroutable);
        out.println("reports          : "+reports);
        out.println("unknown reports  : "+unknownReports);
    }

    /**
     * Prints a line per gateway: the messages dispatched to it.
     */
    public void dumpDetails (PrintWriter out)
    {
        // Not synchronized; each count is read under its own lock, so the lines may come from
        // different moments.
        Vector all = gateways.getGateways();
        for (int i = 0; i < all.size(); i++)
        {
            String name = ((ProtocolHandler)all.elementAt(i)).getName();
            out.println(name+"    dispatched "+getDispatchedCount(name));
        }
    }
}

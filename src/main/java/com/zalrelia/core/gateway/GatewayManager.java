package com.zalrelia.core.gateway;

import com.zalrelia.core.Manager;
import com.zalrelia.core.handler.ProtocolHandler;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The gateways of the center, by name.<br>
 */
public class GatewayManager implements Manager
{
    /**
     * Kept in the order added. get returns the first match, so a later gateway with a name already
     * here is never found by name.
     */
    private Vector gateways = new Vector();

    public synchronized void add (ProtocolHandler gateway)
    {
        gateways.addElement(gateway);
    }

    /**
     * @return the gateway of that name, or null
     */
    public synchronized ProtocolHandler get (String name)
    {
        for (int i = 0; i < gateways.size(); i++)
            if (((ProtocolHandler)gateways.elementAt(i)).getName().equals(name)) return (ProtocolHandler)gateways.elementAt(i);

        return null;
    }

    /**
     * @return the gateways, in settings order
     */
    public synchronized Vector getGateways ()
    {
        // Returns a copy, so a caller can walk the list without holding this lock while gateways
        // are added.
        return new Vector(gateways);
    }

    public synchronized void dump (PrintWriter out)
    {
        String cn = this.getClass().getName();
        // Prints the simple class name and the count, for example "GatewayManager : 2 gateways".
        out.println(cn.substring(cn.lastIndexOf('.')+1)+" : "+gateways.size()+" gateways");
        for (int i = 0; i < gateways.size(); i++) out.println("    "+((ProtocolHandler)gateways.elementAt(i)).getName());
    }

    /**
     * Prints a line per gateway: the counts of what passed it.
     */
    public synchronized void dumpDetails (PrintWriter out)
    {
        for (int i = 0; i < gateways.size(); i++) out.println(((ProtocolHandler)gateways.elementAt(i)).counts());
    }
}

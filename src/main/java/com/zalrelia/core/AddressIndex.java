package com.zalrelia.core;

import com.zalrelia.core.handler.ProtocolHandler;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The routes of the center: an address prefix to a gateway; the longest prefix wins.<br>
 */
public final class AddressIndex
{
    private Vector prefixes = new Vector();
    private Vector gateways = new Vector();

    public synchronized void add (String prefix, ProtocolHandler gateway)
    {
        prefixes.addElement(prefix);
        gateways.addElement(gateway);
    }

    /**
     * @return the gateway of the longest prefix of the address, or null
     */
    public synchronized ProtocolHandler lookup (String address)
    {
        ProtocolHandler found = null;
        int length = -1;
        // A null address matches no prefix and gives null.
        for (int i = 0; address != null && i < prefixes.size(); i++)
        {
            String prefix = (String)prefixes.elementAt(i);
            // Strictly longer wins, so among equal prefixes the first added is kept. With "33" and
            // "336", "3361" goes to "336". An empty prefix matches any address and works as a
            // catch-all.
            if (address.startsWith(prefix) && prefix.length() > length)
            {
                found = (ProtocolHandler)gateways.elementAt(i);
                length = prefix.length();
            }
        }
        return found;
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("routes : "+prefixes.size());
        for (int i = 0; i < prefixes.size(); i++)
            out.println(prefixes.elementAt(i)+"*    -> "+((ProtocolHandler)gateways.elementAt(i)).getName());
    }
}

package com.zalrelia.core.gateway;

import com.zalrelia.core.handler.ProtocolHandler;

import java.util.Vector;

/**
 * The alternate gateways of the center, in settings order: they take the messages that no route
 * takes.<br>
 */
public class AlternateGatewayManager extends GatewayManager
{
    /**
     * @return the first alternate gateway, or null
     */
    public ProtocolHandler first ()
    {
        // In add order, which is settings order; an empty list gives null, and DispatchManager
        // then counts the message as unroutable.
        Vector gateways = getGateways();
        return gateways.size() > 0 ? (ProtocolHandler)gateways.elementAt(0) : null;
    }
}

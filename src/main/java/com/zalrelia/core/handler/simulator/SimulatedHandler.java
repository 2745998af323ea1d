package com.zalrelia.core.handler.simulator;

import com.zalrelia.core.MessageIndex;
import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.service.ServiceCodeHandler;

import java.io.File;
import java.io.IOException;

/**
 * A gateway with no peer: its queue is its output.<br>
 */
public class SimulatedHandler extends ProtocolHandler implements ServiceCodeHandler
{
    /**
     * Kept and returned as given, not copied, so a caller's change to the array is seen here too.
     */
    private String[] serviceIds;

    public SimulatedHandler (String name, File home, MessageIndex messageIndex, DispatchManager dispatcher, String[] serviceIds) throws IOException
    {
        super(name,home,messageIndex,dispatcher);
        this.serviceIds = serviceIds;
    }

    /**
     * Printed as the kind line of the gateway's dump.
     */
    protected String getKind ()
    {
        return "simulated";
    }

    public String[] getServiceIds ()
    {
        return serviceIds;
    }
}

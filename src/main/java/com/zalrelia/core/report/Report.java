package com.zalrelia.core.report;

import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.gateway.GatewayManager;

/**
 * A report on the center: what passed its gateways and its dispatch manager.<br>
 */
public abstract class Report
{
    /**
     * Both are set once by the constructor and read directly by subclasses.
     */
    protected GatewayManager gateways;
    protected DispatchManager dispatcher;

    protected Report (GatewayManager gateways, DispatchManager dispatcher)
    {
        this.gateways = gateways;
        this.dispatcher = dispatcher;
    }
}

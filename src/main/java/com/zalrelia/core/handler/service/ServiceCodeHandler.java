package com.zalrelia.core.handler.service;

/**
 * A gateway that offers a list of service codes to choose from.<br>
 */
public interface ServiceCodeHandler
{
    /**
     * @return the service codes from the settings; empty when there are none
     */
    String[] getServiceIds ();
}

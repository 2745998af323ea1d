package com.zalrelia.message;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>消息头：服务代码、服务提供商和接收用户。</p>
 */
public class MessageHeader
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Only dump reads these fields back. A null prints as "null" in quotes, the same as the text
     * "null".
     */
    private String serviceId;
    private String providerId;
    private String destUser;

    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setDestUser(String destUser)
    {
        this.destUser = destUser;
    }

    public void dump(PrintWriter writer)
    {
        writer.println("\theader.serviceId = \"" + serviceId + "\"");
        writer.println("\theader.providerId = \"" + providerId + "\"");
        writer.println("\theader.destUser = \"" + destUser + "\"");
    }
}

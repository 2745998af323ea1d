package com.zalrelia.message;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>消息路由：临时编号、计费地址和接收方类型。</p>
 */
public class MessageRouting
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Only dump reads these fields back. A null prints inside the quotes as "null".
     */
    private String linkId;
    private String chargeAddress;
    private String destinationType;

    public void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    public void setChargeAddress(String chargeAddress)
    {
        this.chargeAddress = chargeAddress;
    }

    public void setDestinationType(String destinationType)
    {
        this.destinationType = destinationType;
    }

    public void dump(PrintWriter writer)
    {
        writer.println("\trouting.linkId = \"" + linkId + "\"");
        writer.println("\trouting.chargeAddress = \"" + chargeAddress + "\"");
        writer.println("\trouting.destinationType = \"" + destinationType + "\"");
    }
}

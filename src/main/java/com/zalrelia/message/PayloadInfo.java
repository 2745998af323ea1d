package com.zalrelia.message;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>负载信息：状态和关联编号，状态报告用它指明所报告的消息。</p>
 */
public class PayloadInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text with no check on its value.
     */
    private String status;
    private String correlator;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCorrelator()
    {
        return correlator;
    }

    public void setCorrelator(String correlator)
    {
        this.correlator = correlator;
    }

    public void dump(PrintWriter writer)
    {
        writer.println("\tpayload.status = \"" + status + "\"");
        writer.println("\tpayload.correlator = \"" + correlator + "\"");
    }
}

package com.zalrelia.message;

import com.zalrelia.message.content.MessageContent;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>中心内流转的消息：标识、地址、报告标志、消息头、路由、负载信息和内容。</p>
 */
public class Message
    implements Serializable
{
    /**
     * A fixed id. Changing it stops earlier serialized Message objects from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String source;
    private String destination;
    private boolean reportNeeded;
    private boolean statusReport;
    private MessageContent content;
    /**
     * Header, routing and payload info are created with the message and have no setters, so the
     * getters and dump never meet them as null.
     */
    private MessageHeader header = new MessageHeader();
    private MessageRouting routing = new MessageRouting();
    private PayloadInfo payloadInfo = new PayloadInfo();

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    /** @return 接收地址，可以是以逗号或空格分隔的多个号码。*/
    public String getDestination()
    {
        return destination;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    /** @return 接收地址中的各个号码。*/
    public String[] getDestinations()
    {
        // " 138,139; 140 " gives {"138","139","140"}. A run of commas, semicolons or whitespace
        // counts as one separator. Null or blank gives an empty array. A leading comma or
        // semicolon still yields an empty first element.
        return destination == null || destination.trim().length() <= 0 ? new String[0] : destination.trim().split("[,;\\s]+");
    }

    /** 要求状态报告。*/
    public void setReportNeeded(boolean reportNeeded)
    {
        this.reportNeeded = reportNeeded;
    }

    public boolean isStatusReport()
    {
        return statusReport;
    }

    /** 本消息是一个状态报告。*/
    public void setStatusReport(boolean statusReport)
    {
        this.statusReport = statusReport;
    }

    public void setContent(MessageContent content)
    {
        this.content = content;
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    public MessageRouting getRouting()
    {
        return routing;
    }

    public PayloadInfo getPayloadInfo()
    {
        return payloadInfo;
    }

    /** 印出消息的全部内容。*/
    public void dump(PrintWriter writer)
    {
        writer.println("Message :");
        writer.println("\tmessageId = \"" + messageId + "\"");
        writer.println("\tsource = \"" + source + "\"");
        writer.println("\tdestination = \"" + destination + "\"");
        writer.println("\treportNeeded = " + reportNeeded);
        writer.println("\tstatusReport = " + statusReport);
        header.dump(writer);
        routing.dump(writer);
        payloadInfo.dump(writer);
        // Content is optional. Without it, only the address, header, routing and payload lines
        // print.
        if (content != null)
        {
            content.dump(writer);
        }
    }
}

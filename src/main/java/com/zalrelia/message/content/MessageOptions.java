package com.zalrelia.message.content;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>内容选项：消息类型标志、订购关系的动作、原因、访问方式、产品类型和网页链接。</p>
 */
public class MessageOptions
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Flags by name. Setting a name again replaces its value. Hashtable rejects a null key, so
     * setType(null, ...) throws.
     */
    private Hashtable types = new Hashtable();
    /**
     * The int fields stay 0 until set, so dump cannot tell an unset code from 0.
     */
    private int actionCode;
    private int reasonCode;
    private int accessMode;
    private int productType;
    private String href;

    /** 设置一个消息类型标志，如"PROVISION"、"WPP"。*/
    public void setType(String type, boolean value)
    {
        types.put(type, Boolean.valueOf(value));
    }

    public void setActionCode(int actionCode)
    {
        this.actionCode = actionCode;
    }

    public void setReasonCode(int reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    public void setAccessMode(int accessMode)
    {
        this.accessMode = accessMode;
    }

    public void setProductType(int productType)
    {
        this.productType = productType;
    }

    public void setHref(String href)
    {
        this.href = href;
    }

    public void dump(PrintWriter writer)
    {
        writer.println("\toptions.types = " + types);
        writer.println("\toptions.actionCode = " + actionCode);
        writer.println("\toptions.reasonCode = " + reasonCode);
        writer.println("\toptions.accessMode = " + accessMode);
        writer.println("\toptions.productType = " + productType);
        writer.println("\toptions.href = \"" + href + "\"");
    }
}

package com.zalrelia.protocol.common.message;

import com.zalrelia.Deserializer;
import com.zalrelia.FileUtil;
import com.zalrelia.protocol.MessageParams;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * <p>请求消息的基类：元素名为<code>prefix:name</code>，字段由各个消息选用。</p>
 */
public abstract class BaseRequest
    implements Externalizable
{
    private String prefix;
    private String name;

    protected String sequenceNo;
    protected String srcDeviceId;
    /**
     * -1 marks an int field that no message has set.
     */
    protected int userIdType = -1;
    protected String userId;
    protected String spId;
    protected String productId;
    protected int pidType = -1;
    protected String timeStamp;
    protected int opFlag = -1;
    protected String newUserId;

    /**
     * prefix and name are not serialized; the subclass's constructor supplies them. Externalizable
     * rebuilds a message through a public no-argument constructor, so every subclass needs one.
     */
    protected BaseRequest(String prefix, String name)
    {
        this.prefix = prefix;
        this.name = name;
    }

    /** 清理消息实例。*/
    public void finalize()
    {
    }

    /** @return 消息的空元素。*/
    public MessageParams toParams()
    {
        // For example, prefix "ns" and name "Req" give the element "ns:Req".
        return new MessageParams(prefix + ":" + name);
    }

    /** @return 元素不是本消息时返回<code>false</code>。*/
    public boolean fromParams(MessageParams params)
    {
        // A null element gives false, not an exception.
        return params != null && params.getName().equals(prefix + ":" + name);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // readExternal must read these fields in exactly this order and with the same types.
        FileUtil.writeString(out, sequenceNo);
        FileUtil.writeString(out, srcDeviceId);
        out.writeInt(userIdType);
        FileUtil.writeString(out, userId);
        FileUtil.writeString(out, spId);
        FileUtil.writeString(out, productId);
        out.writeInt(pidType);
        FileUtil.writeString(out, timeStamp);
        out.writeInt(opFlag);
        FileUtil.writeString(out, newUserId);
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        sequenceNo = Deserializer.readString(in);
        srcDeviceId = Deserializer.readString(in);
        userIdType = in.readInt();
        userId = Deserializer.readString(in);
        spId = Deserializer.readString(in);
        productId = Deserializer.readString(in);
        pidType = in.readInt();
        timeStamp = Deserializer.readString(in);
        opFlag = in.readInt();
        newUserId = Deserializer.readString(in);
    }

    /** 印出消息的名称。*/
    public void dump(PrintWriter writer)
    {
        writer.println(name + " :");
    }
}

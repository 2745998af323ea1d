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
 * <p>应答消息的基类：元素名为<code>name</code>，带流水号和结果码。</p>
 */
public abstract class BaseResponse
    implements Externalizable
{
    private String name;

    protected String sequenceNo;
    /**
     * -1 marks a result that no message has set.
     */
    protected int resultCode = -1;

    /**
     * name is not serialized; the subclass supplies it. Externalizable needs a public no-argument
     * constructor in each subclass.
     */
    protected BaseResponse(String name)
    {
        this.name = name;
    }

    /** 清理消息实例。*/
    public void finalize()
    {
    }

    /** @return 消息的空元素。*/
    public MessageParams toParams()
    {
        return new MessageParams(name);
    }

    /** @return 元素不是本消息时返回<code>false</code>。*/
    public boolean fromParams(MessageParams params)
    {
        return params != null && params.getName().equals(name);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Same order as readExternal: sequence number, then result code.
        FileUtil.writeString(out, sequenceNo);
        out.writeInt(resultCode);
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        sequenceNo = Deserializer.readString(in);
        resultCode = in.readInt();
    }

    /** 印出消息的名称。*/
    public void dump(PrintWriter writer)
    {
        writer.println(name + " :");
    }
}

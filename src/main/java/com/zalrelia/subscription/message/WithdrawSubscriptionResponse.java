/*
 * Represents the answer to a withdraw-subscription request: a result code, a sequence number and a
 * list of result descriptions. The class maps these to and from message parameters and
 * externalizes the list. In the stream, the base class data comes first, then a count and that
 * many strings, and readExternal consumes them in that order. dump writes a readable listing of
 * the fields.
 */
package com.zalrelia.subscription.message;

import com.zalrelia.FileUtil;
import com.zalrelia.Deserializer;
import com.zalrelia.protocol.MessageParams;
import com.zalrelia.protocol.common.message.BaseResponse;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>定义退订订购关系应答消息(<code>WithdrawSubscriptionResponse</code>)。</p>
 */
public final class WithdrawSubscriptionResponse
    extends BaseResponse
{
    /**
     * <p>结果描述。</p>
     */
    private String[] resultDescriptions;

    /** 创建一个消息实例。*/
    public WithdrawSubscriptionResponse()
    {
        super("withdrawSubscriptionResponse");
    }

    /** 清理消息实例。*/
    public void finalize()
    {
        super.finalize();
        resultDescriptions = null;
    }

    /**
     * <p>将消息对象转化成消息参数实例。</p>
     *
     * @return 消息参数实例。
     */
    public MessageParams toParams()
    {
        MessageParams params = super.toParams();
        // The namespace attribute is set on each call, however the fields are filled.
        params.setAttribute("xmlns", "http://type.schema.ismp-sp.cnc.com");
        // resultCode is added with no range check, ahead of the optional elements.
        params.addIntElement("resultCode", resultCode);
        if (sequenceNo != null && sequenceNo.length() > 0)
        {
            params.addElement("sequenceNo", sequenceNo);
        }
        // One resultDescription element is appended per array entry, keeping array order.
        for (int i = 0; resultDescriptions != null && i < resultDescriptions.length; ++i)
        {
            params.addElement("resultDescription", resultDescriptions[i]);
        }
        return params;
    }

    /**
     * <p>从消息参数实例中创建消息对象。</p>
     *
     * @param params 消息参数实例。
     * @return 创建成功，则返回<code>true</code>，否则，返回<code>false</code>。
     */
    public boolean fromParams(MessageParams params)
    {
        if (!super.fromParams(params))
        {
            return false;
        }
        // A missing sequenceNo element keeps the field's current value rather than clearing it.
        sequenceNo = params.getString("\\sequenceNo", sequenceNo);
        resultCode = params.getInt("\\resultCode", -1);
        // The child count sizes the array. If fewer children come back than counted, the trailing
        // slots are null, and zero children leave any earlier array in place.
        int n = params.getChildCount("resultDescription");
        if (n > 0)
        {
            resultDescriptions = new String[n];
            Vector v = params.getChildren("resultDescription");
            for (int i = 0; i < n && i < v.size(); ++i)
            {
                MessageParams param = (MessageParams)v.elementAt(i);
                resultDescriptions[i] = param.getText();
            }
        }
        return true;
    }

    /**
     * <p>将消息对象写入输出流。</p>
     *
     * @param out 输出流实例。
     * @throws IOException 如果写入过程中出现错误。
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        // The length precedes the strings so the reader knows when to stop; a null array becomes
        // count 0.
        int nums = (resultDescriptions == null)? 0:resultDescriptions.length;
        out.writeInt(nums);
        for (int i = 0; i < nums; ++i)
        {
            FileUtil.writeString(out, resultDescriptions[i]);
        }
    }

    /**
     * <p>从输入流中读入一个消息对象。</p>
     *
     * @param in 输入流实例。
     * @throws IOException 如果读取过程中出现错误。
     */
    public void readExternal(ObjectInput in) throws IOException
    {
        super.readExternal(in);
        int nums = in.readInt();
        // Reading a count of 0 or a negative count skips the assignment, so an array already held
        // is kept.
        if (nums > 0)
        {
            Vector v = new Vector();
            for (int i = 0; i < nums; ++i)
            {
                v.addElement(Deserializer.readString(in));
            }
            resultDescriptions = new String[v.size()];
            v.copyInto(resultDescriptions);
        }
    }

    /**
     * <p>印出消息的内容。</p>
     *
     * @param writer 输出流实例。
     */
    public void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tsequenceNo = \"" + sequenceNo + "\"");
        writer.println("\tresultCode = " + resultCode);
        // The loop prints nothing when the array is null.
        for (int i = 0; resultDescriptions != null && i < resultDescriptions.length; ++i)
        {
            writer.println("\tresultDescription[" + i + "] = \"" + resultDescriptions[i] + "\"");
        }
    }
}

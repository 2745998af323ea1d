/*
 * Holds the reply to a subscription update notification: result code, sequence number and result
 * descriptions. toParams builds parameters carrying a namespace attribute, and fromParams reads
 * them back. writeExternal and readExternal add the description array to the base class stream as
 * a count then the strings, and they must read and write in that same order. dump lists each
 * field, one per line.
 */
package com.zalrelia.subscription.message;

import com.zalrelia.FileUtil;
import com.zalrelia.Deserializer;
import com.zalrelia.protocol.common.message.BaseResponse;
import com.zalrelia.protocol.MessageParams;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>定义用户订购信息更新通知应答消息(<code>SubscriptionUpdateNotifyResponse</code>)。</p>
 */
public final class SubscriptionUpdateNotifyResponse
    extends BaseResponse
{
    /**
     * <p>结果描述。</p>
     */
    private String[] resultDescriptions;

    /** 创建一个消息实例。*/
    public SubscriptionUpdateNotifyResponse()
    {
        super("subscriptionUpdateNotifyResponse");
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
        // This attribute is added on every call, before any element.
        params.setAttribute("xmlns", "http://type.schema.ismp-sp.cnc.com");
        // The code is always written, even when it is -1.
        params.addIntElement("resultCode", resultCode);
        if (sequenceNo != null && sequenceNo.length() > 0)
        {
            params.addElement("sequenceNo", sequenceNo);
        }
        // The entries are added unfiltered, so the element count equals the array length, and a
        // null array adds nothing.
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
        // The current sequenceNo serves as the fallback, so a reply without that element keeps
        // what was set before.
        sequenceNo = params.getString("\\sequenceNo", sequenceNo);
        resultCode = params.getInt("\\resultCode", -1);

        // For three resultDescription children, n is 3 and slots 0 to 2 are filled in child order.
        // Any slot beyond the size of the returned Vector stays null.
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
        // Writing the length first lets readExternal size its loop; null counts as 0.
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
        // When the count is not positive the field is not touched, so a previous array survives
        // the read.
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

        // Printing stops at the array length and prints nothing for a null array.
        for (int i = 0; resultDescriptions != null && i < resultDescriptions.length; ++i)
        {
            writer.println("\tresultDescription[" + i + "] = \"" + resultDescriptions[i] + "\"");
        }
    }
}

/*
 * Builds the notification that a user's subscription changed, carrying the operation flag, user,
 * SP and product identifiers, an update time and a list of update descriptions. toParams writes
 * only the values that are non-empty or in range, and fromParams reads the same elements back,
 * storing null or -1 for missing ones. writeExternal and readExternal stream just the description
 * list after the base class data, as a count followed by the strings. dump prints all fields.
 */
package com.zalrelia.subscription.message;

import com.zalrelia.FileUtil;
import com.zalrelia.Deserializer;
import com.zalrelia.protocol.common.message.BaseRequest;
import com.zalrelia.protocol.MessageParams;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>定义用户订购信息更新通知消息(<code>SubscriptionUpdateNotifyRequest</code>)。</p>
 */
public final class SubscriptionUpdateNotifyRequest
    extends BaseRequest
{
    /**
     * <p>用户订购信息更新描述。</p>
     */
    private String[] updateDescs;

    /** 创建一个消息实例。*/
    public SubscriptionUpdateNotifyRequest()
    {
        super("m", "subscriptionUpdateNotifyRequest");
    }

    /** 清理消息实例。*/
    public void finalize()
    {
        super.finalize();
        updateDescs = null;
    }

    /**
     * <p>将消息对象转化成消息参数实例。</p>
     *
     * @return 消息参数实例。
     */
    public MessageParams toParams()
    {
        MessageParams params = super.toParams();
        if (sequenceNo != null && sequenceNo.length() > 0)
        {
            params.addElement("sequenceNo", sequenceNo);
        }
        if (srcDeviceId != null && srcDeviceId.length() > 0)
        {
            params.addElement("srcDeviceId", srcDeviceId);
        }
        // Only flags 0 through 5 are sent; for example 6, or the -1 stored for a missing element,
        // omits opFlag.
        if (opFlag >= 0 && opFlag <= 5)
        {
            params.addIntElement("opFlag", opFlag);
        }
        // userIdType goes out through addIntElement, only for 0, 1 or 2.
        if (userIdType >= 0 && userIdType <= 2)
        {
            params.addIntElement("userIdType", userIdType);
        }
        if (userId != null && userId.length() > 0)
        {
            params.addElement("userId", userId);
        }
        if (spId != null && spId.length() > 0)
        {
            params.addElement("spId", spId);
        }
        if (productId != null && productId.length() > 0)
        {
            params.addElement("productId", productId);
        }
        // The inherited timeStamp field travels under the element name updateTime, and fromParams
        // reads it back from that name.
        if (timeStamp != null && timeStamp.length() > 0)
        {
            params.addElement("updateTime", timeStamp);
        }
        // Null or empty descriptions are skipped here, so ["a", "", "b"] produces two updateDesc
        // elements and comes back from fromParams as ["a", "b"].
        for (int i = 0; updateDescs != null && i < updateDescs.length; ++i)
        {
            if (updateDescs[i] != null && updateDescs[i].length() > 0)
            {
                params.addElement("updateDesc", updateDescs[i]);
            }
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
        // Every scalar field is overwritten; any element not present becomes null, or -1 for
        // opFlag and userIdType.
        sequenceNo = params.getString("\\sequenceNo", null);
        srcDeviceId = params.getString("\\srcDeviceId", null);
        opFlag = params.getInt("\\opFlag", -1);
        userIdType = params.getInt("\\userIdType", -1);
        userId = params.getString("\\userId", null);
        spId = params.getString("\\spId", null);
        productId = params.getString("\\productId", null);
        timeStamp = params.getString("\\updateTime", null);

        // The array length follows the child count. Slots beyond what getChildren returns stay
        // null, and when there are no children, an existing array is kept.
        int n = params.getChildCount("updateDesc");
        if (n > 0)
        {
            updateDescs = new String[n];
            Vector v = params.getChildren("updateDesc");
            for (int i = 0; i < n && i < v.size(); ++i)
            {
                MessageParams param = (MessageParams)v.elementAt(i);
                updateDescs[i] = param.getText();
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
        // Unlike toParams, every entry is streamed, empty ones included, preceded by the count; a
        // null array writes count 0.
        int nums = (updateDescs == null)? 0:updateDescs.length;
        out.writeInt(nums);
        for (int i = 0; i < nums; ++i)
        {
            FileUtil.writeString(out, updateDescs[i]);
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
        // Strings are collected into a Vector and then copied into a new array of the same size; a
        // count of 0 or less keeps the current array.
        if (nums > 0)
        {
            Vector v = new Vector();
            for (int i = 0; i < nums; ++i)
            {
                v.addElement(Deserializer.readString(in));
            }
            updateDescs = new String[v.size()];
            v.copyInto(updateDescs);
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
        writer.println("\tsrcDeviceID = \"" + srcDeviceId + "\"");
        writer.println("\topFlag = " + opFlag);
        writer.println("\tuserIDType = " + userIdType);
        writer.println("\tuserID = \"" + userId + "\"");
        writer.println("\tspID = \"" + spId + "\"");
        writer.println("\tproductID = \"" + productId + "\"");
        writer.println("\tupdateTime = \"" + timeStamp + "\"");
        // Entries print with their array index, and null entries print as the word null.
        for (int i = 0; updateDescs != null && i < updateDescs.length; ++i)
        {
            writer.println("\tupdateDesc[" + i + "] = \"" + updateDescs[i] + "\"");
        }
    }
}

/*
 * Builds the request that cancels a subscription relation. It adds an authenticator string to the
 * fields inherited from BaseRequest. toParams sends the user, SP and product identifiers, the time
 * stamp and the authenticator when each is non-empty or in range, and fromParams reads the same
 * element names back with null or -1 defaults. The stream methods append only the authenticator
 * after the base class data, so readExternal must read it in that same position. dump prints every
 * field.
 */
package com.zalrelia.subscription.message;

import com.zalrelia.FileUtil;
import com.zalrelia.Deserializer;
import com.zalrelia.protocol.MessageParams;
import com.zalrelia.protocol.common.message.BaseRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * <p>定义退订订购关系消息(<code>WithdrawSubscriptionRequest</code>)。</p>
 */
public final class WithdrawSubscriptionRequest
    extends BaseRequest
{
    /**
     * <p>鉴别码。</p>
     */
    public String authenticator;

    /** 创建一个消息实例。*/
    public WithdrawSubscriptionRequest()
    {
        super("m", "withdrawSubscriptionRequest");
    }

    /** 清理消息实例。*/
    public void finalize()
    {
        super.finalize();
        // Base cleanup runs first, then the authenticator reference is dropped.
        authenticator = null;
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
        // userIdType is sent as decimal text, and only for 0, 1 or 2.
        if (userIdType >= 0 && userIdType <= 2)
        {
            params.addElement("userIdType", Integer.toString(userIdType));
        }
        if (userId != null && userId.length() > 0)
        {
            params.addElement("userId", userId);
        }
        if (spId != null && spId.length() > 0)
        {
            params.addElement("spId", spId);
        }
        // Only 0 and 1 are accepted; any other value, such as the -1 from a missing element,
        // leaves PIDType out.
        if (pidType == 0 || pidType == 1)
        {
            params.addIntElement("PIDType", pidType);
        }
        // The product identifier is sent and read under the element name PID, not productId.
        if (productId != null && productId.length() > 0)
        {
            params.addElement("PID", productId);
        }
        if (timeStamp != null && timeStamp.length() > 0)
        {
            params.addElement("timeStamp", timeStamp);
        }
        if (authenticator != null && authenticator.length() > 0)
        {
            params.addElement("authenticator", authenticator);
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
        sequenceNo = params.getString("\\sequenceNo", null);
        srcDeviceId = params.getString("\\srcDeviceId", null);
        userIdType = params.getInt("\\userIdType", -1);
        userId = params.getString("\\userId", null);
        spId = params.getString("\\spId", null);
        pidType = params.getInt("\\PIDType", -1);
        productId = params.getString("\\PID", null);
        timeStamp = params.getString("\\timeStamp", null);
        // The authenticator is read like the other strings and becomes null when the element is
        // missing.
        authenticator = params.getString("\\authenticator", null);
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
        // Only the authenticator is streamed here; it follows whatever super.writeExternal wrote.
        FileUtil.writeString(out, authenticator);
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
        // This read must come after super.readExternal to match the write order in writeExternal.
        authenticator = Deserializer.readString(in);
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
        writer.println("\tuserIDType = " + userIdType);
        writer.println("\tuserID = \"" + userId + "\"");
        writer.println("\tspID = \"" + spId + "\"");
        writer.println("\tPIDType = " + pidType);
        writer.println("\tPID = \"" + productId + "\"");
        writer.println("\ttimeStamp = \"" + timeStamp + "\"");
        // The authenticator is printed in full like every other field.
        writer.println("\tauthenticator = \"" + authenticator + "\"");
    }
}

/*
 * Builds the request that replaces the user number on a subscription relation, converting the
 * fields it inherits to message parameters and back and printing them. toParams and fromParams use
 * the same element names. toParams leaves out empty strings and out-of-range numbers, and
 * fromParams fills any absent element with null or -1, so an empty string comes back as null after
 * a round trip.
 */
package com.zalrelia.subscription.message;

import com.zalrelia.protocol.MessageParams;
import com.zalrelia.protocol.common.message.BaseRequest;

import java.io.PrintWriter;

/**
 * <p>定义点播关系变更用户号码消息(<code>ModifyUserNumberRequest</code>)。</p>
 */
public final class ModifyUserNumberRequest
    extends BaseRequest
{
    /** 创建一个消息实例。*/
    public ModifyUserNumberRequest()
    {
        super("m", "modifyUserNumberRequest");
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
        if (userId != null && userId.length() > 0)
        {
            // The inherited userId holds the number being replaced and is sent as originalUserId,
            // while the replacement is sent as newUserId.
            params.addElement("originalUserId", userId);
        }
        // Only 0, 1 and 2 are written; a value of 3, or the -1 that fromParams stores for a
        // missing element, leaves userIdType out.
        if (userIdType >= 0 && userIdType <= 2)
        {
            params.addElement("userIdType", Integer.toString(userIdType));
        }
        if (newUserId != null && newUserId.length() > 0)
        {
            params.addElement("newUserId", newUserId);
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
        // Elements are written by bare name but read by backslash-prefixed name; each missing one
        // becomes null, or -1 for userIdType.
        sequenceNo = params.getString("\\sequenceNo", null);
        srcDeviceId = params.getString("\\srcDeviceId", null);
        userId = params.getString("\\originalUserId", null);
        userIdType = params.getInt("\\userIdType", -1);
        newUserId = params.getString("\\newUserId", null);
        return true;
    }

    /**
     * <p>印出消息的内容。</p>
     *
     * @param writer 输出流实例。
     */
    public void dump(PrintWriter writer)
    {
        super.dump(writer);
        // String concatenation prints a null field as the word null inside the quotes.
        writer.println("\tsequenceNo = \"" + sequenceNo + "\"");
        writer.println("\tsrcDeviceID = \"" + srcDeviceId + "\"");
        writer.println("\toriginalUserID = \"" + userId + "\"");
        writer.println("\tuserIDType = " + userIdType);
        writer.println("\tnewUserID = \"" + newUserId + "\"");
    }
}

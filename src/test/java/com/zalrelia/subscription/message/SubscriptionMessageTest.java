package com.zalrelia.subscription.message;

import static org.junit.Assert.*;

import com.zalrelia.protocol.MessageParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class SubscriptionMessageTest
{
    static MessageParams parse (String xml) throws Exception
    {
        // UTF-8 keeps the Chinese result description intact through parsing.
        return MessageParams.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /**
     * Reflection lets one helper take any message class that has these methods.
     */
    static String dump (Object message) throws Exception
    {
        StringWriter sw = new StringWriter();
        message.getClass().getMethod("dump",PrintWriter.class).invoke(message,new PrintWriter(sw,true));
        return sw.toString();
    }

    static MessageParams toParams (Object message) throws Exception
    {
        return (MessageParams)message.getClass().getMethod("toParams").invoke(message);
    }

    static boolean fromParams (Object message, MessageParams params) throws Exception
    {
        return (Boolean)message.getClass().getMethod("fromParams",MessageParams.class).invoke(message,params);
    }

    /**
     * Sets every field of the message from the XML, then checks that toParams, the XML text, parse and
     * fromParams give the same fields, and so does Java serialization.
     */
    static void roundTrip (Object message, String xml, String... expectedInDump) throws Exception
    {
        assertTrue(fromParams(message,parse(xml)));
        String fields = dump(message);
        // "null" or "= -1" in the dump marks a field left unset, so each XML sample must set every
        // field.
        assertFalse(fields,fields.contains("\"null\"") || fields.contains("= -1"));
        for (String expected : expectedInDump) assertTrue(fields,fields.contains(expected));

        // This needs a no-argument constructor. The copy is built from the XML text of toParams,
        // so equal dumps mean writing and reading agree.
        Object copy = message.getClass().getDeclaredConstructor().newInstance();
        assertTrue(fromParams(copy,parse(toParams(message).toString())));
        assertEquals(fields,dump(copy));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The message must be serializable, or writeObject throws NotSerializableException.
        out.writeObject(message);
        out.close();
        assertEquals(fields,dump(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()));
    }

    @Test
    public void withdrawSubscriptionRequest () throws Exception
    {
        // Dump names differ from element names, for example userIdType in the XML becomes
        // userIDType in the dump.
        roundTrip(new WithdrawSubscriptionRequest(),
            "<m:withdrawSubscriptionRequest><sequenceNo>17</sequenceNo><srcDeviceId>0001</srcDeviceId><userIdType>1</userIdType>"
            + "<userId>13800000000</userId><spId>900001</spId><PIDType>1</PIDType><PID>P1</PID><timeStamp>20261212</timeStamp>"
            + "<authenticator>abc</authenticator></m:withdrawSubscriptionRequest>",
            "sequenceNo = \"17\"","userIDType = 1","PIDType = 1","PID = \"P1\"","authenticator = \"abc\"");
    }

    @Test
    public void withdrawSubscriptionResponse () throws Exception
    {
        roundTrip(new WithdrawSubscriptionResponse(),
            "<withdrawSubscriptionResponse><resultCode>0</resultCode><sequenceNo>17</sequenceNo>"
            + "<resultDescription>成功</resultDescription><resultDescription>done</resultDescription></withdrawSubscriptionResponse>",
            "resultCode = 0","resultDescription[0] = \"成功\"","resultDescription[1] = \"done\"");
    }

    @Test
    public void subscriptionUpdateNotifyRequest () throws Exception
    {
        roundTrip(new SubscriptionUpdateNotifyRequest(),
            "<m:subscriptionUpdateNotifyRequest><sequenceNo>5</sequenceNo><srcDeviceId>0002</srcDeviceId><opFlag>3</opFlag>"
            + "<userIdType>2</userIdType><userId>u</userId><spId>s</spId><productId>p</productId><updateTime>t</updateTime>"
            + "<updateDesc>first</updateDesc><updateDesc>second</updateDesc></m:subscriptionUpdateNotifyRequest>",
            "opFlag = 3","userIDType = 2","productID = \"p\"","updateTime = \"t\"","updateDesc[1] = \"second\"");
    }

    @Test
    public void subscriptionUpdateNotifyResponse () throws Exception
    {
        roundTrip(new SubscriptionUpdateNotifyResponse(),
            "<subscriptionUpdateNotifyResponse><resultCode>4</resultCode><sequenceNo>5</sequenceNo>"
            + "<resultDescription>r</resultDescription></subscriptionUpdateNotifyResponse>",
            "resultCode = 4","resultDescription[0] = \"r\"");
    }

    @Test
    public void modifyUserNumberRequest () throws Exception
    {
        roundTrip(new ModifyUserNumberRequest(),
            "<m:modifyUserNumberRequest><sequenceNo>9</sequenceNo><srcDeviceId>d</srcDeviceId><originalUserId>old</originalUserId>"
            + "<userIdType>0</userIdType><newUserId>new</newUserId></m:modifyUserNumberRequest>",
            "originalUserID = \"old\"","userIDType = 0","newUserID = \"new\"");
    }

    @Test
    public void modifyUserNumberResponse () throws Exception
    {
        roundTrip(new ModifyUserNumberResponse(),
            "<modifyUserNumberResponse><resultCode>1</resultCode><sequenceNo>9</sequenceNo>"
            + "<resultDescription>x</resultDescription></modifyUserNumberResponse>",
            "resultCode = 1","resultDescription[0] = \"x\"");
    }

    @Test
    public void valuesOutOfRangeAreNotWritten () throws Exception
    {
        SubscriptionUpdateNotifyRequest notify = new SubscriptionUpdateNotifyRequest();
        // opFlag 6 and userIdType 3 are out of range, so neither is written back.
        notify.fromParams(parse("<m:subscriptionUpdateNotifyRequest><opFlag>6</opFlag><userIdType>3</userIdType></m:subscriptionUpdateNotifyRequest>"));
        String xml = notify.toParams().toString();
        assertFalse(xml,xml.contains("opFlag"));
        assertFalse(xml,xml.contains("userIdType"));

        WithdrawSubscriptionRequest withdraw = new WithdrawSubscriptionRequest();
        // PIDType 2 and userIdType -1 are out of range as well.
        withdraw.fromParams(parse("<m:withdrawSubscriptionRequest><PIDType>2</PIDType><userIdType>-1</userIdType></m:withdrawSubscriptionRequest>"));
        xml = withdraw.toParams().toString();
        assertFalse(xml,xml.contains("PIDType"));
        assertFalse(xml,xml.contains("userIdType"));
    }

    @Test
    public void emptyUpdateDescriptionsAreSkippedButEmptyResultDescriptionsAreNot () throws Exception
    {
        SubscriptionUpdateNotifyRequest request = new SubscriptionUpdateNotifyRequest();
        request.fromParams(parse("<m:subscriptionUpdateNotifyRequest><updateDesc/><updateDesc>kept</updateDesc></m:subscriptionUpdateNotifyRequest>"));
        // The empty updateDesc is dropped, leaving 1. The empty resultDescription below is kept,
        // leaving 2.
        assertEquals(1,request.toParams().getChildCount("updateDesc"));

        SubscriptionUpdateNotifyResponse response = new SubscriptionUpdateNotifyResponse();
        response.fromParams(parse("<subscriptionUpdateNotifyResponse><resultDescription/><resultDescription>kept</resultDescription></subscriptionUpdateNotifyResponse>"));
        assertEquals(2,response.toParams().getChildCount("resultDescription"));
    }

    @Test
    public void aResponseKeepsItsSequenceNoWhenTheElementHasNone () throws Exception
    {
        WithdrawSubscriptionResponse response = new WithdrawSubscriptionResponse();
        response.fromParams(parse("<withdrawSubscriptionResponse><sequenceNo>42</sequenceNo></withdrawSubscriptionResponse>"));
        // This element has no sequenceNo, so the 42 read before is kept. fromParams does not reset
        // absent fields.
        response.fromParams(parse("<withdrawSubscriptionResponse><resultCode>0</resultCode></withdrawSubscriptionResponse>"));
        assertEquals("42",response.toParams().getString("\\sequenceNo",null));
        assertEquals("0",response.toParams().getString("\\resultCode",null));
    }

    @Test
    public void anotherMessagesElementIsRefused () throws Exception
    {
        // fromParams returns false for another message's element.
        assertFalse(new WithdrawSubscriptionRequest().fromParams(new ModifyUserNumberRequest().toParams()));
        assertFalse(new ModifyUserNumberResponse().fromParams(new WithdrawSubscriptionResponse().toParams()));
    }
}

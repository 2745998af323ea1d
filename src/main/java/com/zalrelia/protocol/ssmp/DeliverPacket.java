package com.zalrelia.protocol.ssmp;

import com.zalrelia.Hex;
import com.zalrelia.protocol.RoutePath;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>SSMP下发数据包；在连接上以序列化的Java对象传送。</p>
 */
public class DeliverPacket
    implements Serializable
{
    /**
     * Both ends deserialize with this class, so the value must match on both, and a changed field
     * set must stay serialization-compatible with the peer's class.
     */
    private static final long serialVersionUID = 1L;

    private int sequence;
    /**
     * Stays null until setRoutePath is called; dump then prints "null".
     */
    private RoutePath routePath;

    /** 执行流水号。*/
    public String tid;
    /** 关联流水号：应答数据包的cid是它所应答的数据包的tid。*/
    public String cid;
    public String lid;
    public int registers;
    public String serviceId;
    public String otherPeer;
    public int actType;
    public int actCode;
    public String sourcePeer;
    public String[] destinationPeers;
    public int coding;
    public byte[] content;
    public String status;
    public String options;

    public DeliverPacket(int sequence)
    {
        this.sequence = sequence;
    }

    public RoutePath getRoutePath()
    {
        return routePath;
    }

    public void setRoutePath(RoutePath routePath)
    {
        this.routePath = routePath;
    }

    /** 印出数据包的全部内容。*/
    public void dump(PrintWriter writer)
    {
        writer.println("DeliverPacket(" + sequence + ") :");
        writer.println("\ttid = \"" + tid + "\"");
        writer.println("\tcid = \"" + cid + "\"");
        writer.println("\tlid = \"" + lid + "\"");
        writer.println("\tregisters = 0x" + Hex.intToHex(registers));
        writer.println("\tserviceId = \"" + serviceId + "\"");
        writer.println("\totherPeer = \"" + otherPeer + "\"");
        writer.println("\tactType = 0x" + Hex.intToHex(actType));
        writer.println("\tactCode = 0x" + Hex.intToHex(actCode));
        writer.println("\tsourcePeer = \"" + sourcePeer + "\"");
        // A null array prints no lines.
        for (int i = 0; destinationPeers != null && i < destinationPeers.length; ++i)
        {
            writer.println("\tdestinationPeers[" + i + "] = \"" + destinationPeers[i] + "\"");
        }
        writer.println("\tcoding = 0x" + Hex.intToHex(coding));
        StringBuffer hex = new StringBuffer();
        for (int i = 0; content != null && i < content.length; ++i)
        {
            // & 0xff maps a negative byte to 0..255 before printing; for example, -1 becomes 255
            // and is printed as ff.
            hex.append(Hex.intToHex(content[i] & 0xff).substring(6));
        }
        // A null array prints null; an empty one prints "0x".
        writer.println("\tcontent = " + (content == null ? "null" : "0x" + hex));
        writer.println("\tstatus = \"" + status + "\"");
        writer.println("\toptions = \"" + options + "\"");
        writer.println("\troutePath = " + routePath);
    }
}

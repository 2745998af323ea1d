package com.zalrelia.protocol;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>数据包经过的网关，按先后顺序。</p>
 */
public class RoutePath
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Vector gateways = new Vector();

    public void addGateway(String gateway)
    {
        // Call in the order the packet passes the gateways.
        gateways.addElement(gateway);
    }

    /** @return 网关名称，以" -> "连接。*/
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < gateways.size(); ++i)
        {
            // For example, gateways a, b, c give "a -> b -> c"; none gives "".
            sb.append(i > 0 ? " -> " : "").append(gateways.elementAt(i));
        }
        return sb.toString();
    }
}

package com.zalrelia.center;

import com.zalrelia.Log;
import com.zalrelia.center.account.Account;
import com.zalrelia.core.AddressIndex;
import com.zalrelia.core.MessageIndex;
import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.gateway.AlternateGatewayManager;
import com.zalrelia.core.gateway.GatewayManager;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.simulator.SimulatedHandler;
import com.zalrelia.core.handler.ssmp.SsmpProtocolHandler;
import com.zalrelia.core.report.HtmlReport;
import com.zalrelia.protocol.MessageParams;
import com.zalrelia.servlet.DominatorServlet.NodeRegistry;
import com.zalrelia.servlet.ServletServer;
import com.zalrelia.servlet.node.AddressIndexNode;
import com.zalrelia.servlet.node.BasicNode;
import com.zalrelia.servlet.node.CenterReportNode;
import com.zalrelia.servlet.node.DeviceNode;
import com.zalrelia.servlet.node.EditableNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.ManagerNode;
import com.zalrelia.servlet.node.MessageIndexNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SsmpGatewayNode;
import com.zalrelia.servlet.node.WppNode;
import com.zalrelia.servlet.system.CenterDumper;
import com.zalrelia.servlet.system.DumpCenter;
import com.zalrelia.servlet.system.DumpEnvironment;
import com.zalrelia.servlet.system.DumpTask;
import com.zalrelia.servlet.system.SystemLog;
import com.zalrelia.servlet.system.SystemVersion;
import com.sun.web.server.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The start of the message center.<br>
 *
 * It reads the settings, builds the center and its tree, and starts the web console.<br>
 */
public final class Center
{
    private String id;
    private File home;
    private Vector accounts = new Vector();
    private HttpServer server;

    private AddressIndex addressIndex = new AddressIndex();
    private MessageIndex messageIndex = new MessageIndex();
    private GatewayManager gatewayManager = new GatewayManager();
    private AlternateGatewayManager alternateGatewayManager = new AlternateGatewayManager();
    /**
     * Shares the indexes and managers made above, so routes and gateways added later by
     * buildGateways are seen when dispatching.
     */
    private DispatchManager dispatchManager = new DispatchManager(addressIndex,messageIndex,gatewayManager,alternateGatewayManager);

    private Center ()
    {
    }

    /**
     * Builds the center from the settings file and starts its console.
     * @throws IOException when the settings can't be read or the console can't start
     */
    public static Center start (File settingsFile) throws IOException
    {
        InputStream in = new FileInputStream(settingsFile);
        // A null result means the file could not be parsed, and that ends the start.
        MessageParams settings = MessageParams.parse(in);
        in.close();
        if (settings == null) throw new IOException("invalid settings("+settingsFile+") !");

        Center center = new Center();
        center.id = settings.getString("\\.id","1");
        center.home = new File(settings.getString("\\.home","work"));
        center.home.mkdirs();
        // Set before anything is logged, so the center's log files go under its home.
        Log.setDirectory(new File(center.home,"log"));

        Vector children = settings.getChildren("account");
        for (int i = 0; i < children.size(); i++)
        {
            MessageParams account = (MessageParams)children.elementAt(i);
            // Missing attributes become empty strings.
            center.accounts.addElement(new Account(account.getString("\\.name",""),account.getString("\\.password",""),account.getString("\\.role","")));
        }

        Node root = new Node("Center "+center.id,DumpCenter.className,"computer.gif");
        root.addAction(SystemVersion.servletPath);
        root.addAction(SystemLog.servletPath);
        root.addAction(DumpEnvironment.className);
        root.addAction(DumpTask.className);
        root.addChild(new CenterReportNode(new HtmlReport(center.gatewayManager,center.dispatchManager)));
        root.addChild(new ManagerNode("Dispatch manager",center.dispatchManager));
        root.addChild(new ManagerNode("Gateway manager",center.gatewayManager));
        root.addChild(new ManagerNode("Alternate gateway manager",center.alternateGatewayManager));
        root.addChild(new AddressIndexNode(center.addressIndex));
        root.addChild(new MessageIndexNode(center.messageIndex));
        // Gateways are built before the tree is published, so their nodes are in the root when it
        // is registered.
        center.buildGateways(settings,root);
        NodeRegistry.setRoot(root);
        CenterDumper.setCenter(center);

        Vector servers = settings.getChildren("server");
        // Only the first server entry is used; with none, or when it fails to start, there is no
        // console.
        if (servers.size() <= 0 || (center.server = ServletServer.createServer("",(MessageParams)servers.elementAt(0),center.home)) == null)
        {
            // The gateways' queues are already open at this point, so they are shut down before
            // the failure is thrown.
            center.stop();
            throw new IOException("fail to start the console !");
        }

        // Logged only when isFlagSet of this mask holds in the mode word.
        Log.log("Center("+center.id+").start : started !",4503600701112320L);

        return center;
    }

    /**
     * Builds each gateway of the settings with its node, then the routes and the alternate gateways.
     */
    private void buildGateways (MessageParams settings, Node root) throws IOException
    {
        Vector children = settings.getChildren("gateway");
        for (int i = 0; i < children.size(); i++)
        {
            MessageParams gateway = (MessageParams)children.elementAt(i);
            String name = gateway.getString("\\.name","");
            String kind = gateway.getString("\\.node","basic");
            String serviceIds = gateway.getString("\\.serviceIds","").trim();

            ProtocolHandler handler;
            // A gateway with no handler attribute is simulated by default.
            if (gateway.getString("\\.handler","simulated").equals("simulated"))
                handler = new SimulatedHandler(name,home,messageIndex,dispatchManager,serviceIds.length() > 0 ? serviceIds.split("\\s*,\\s*") : new String[0]);
            else if (gateway.getString("\\.handler","").equals("ssmp"))
                handler = new SsmpProtocolHandler(name,home,messageIndex,dispatchManager,gateway.getChildren("router"));
            else
            {
                // The gateway is skipped: it gets no node and no manager entry, so routes and
                // alternates naming it find nothing.
                Log.log("Center("+id+").buildGateways : unknown handler of gateway("+name+") !",9007200328482816L);
                continue;
            }

            GatewayNode node;
            // An "ssmp" node needs an ssmp handler; otherwise it falls through to a basic node.
            if (kind.equals("ssmp") && handler instanceof SsmpProtocolHandler) node = new SsmpGatewayNode((SsmpProtocolHandler)handler);
            else if (kind.equals("device")) node = new DeviceNode(handler);
            else if (kind.equals("editable")) node = new EditableNode(handler);
            else if (kind.equals("wpp")) node = new WppNode(handler);
            else node = new BasicNode(handler);

            gatewayManager.add(handler);
            root.addChild(node);
        }

        // Routes and alternates come after all gateways, since they look gateways up by name in
        // the gateway manager.
        children = settings.getChildren("route");
        for (int i = 0; i < children.size(); i++)
        {
            MessageParams route = (MessageParams)children.elementAt(i);
            ProtocolHandler handler = gatewayManager.get(route.getString("\\.gateway",""));
            // A route naming an unknown gateway is dropped without a log line.
            if (handler != null) addressIndex.add(route.getString("\\.prefix",""),handler);
        }

        children = settings.getChildren("alternate");
        for (int i = 0; i < children.size(); i++)
        {
            ProtocolHandler handler = gatewayManager.get(((MessageParams)children.elementAt(i)).getString("\\.gateway",""));
            // Alternates keep settings order; DispatchManager only uses the first.
            if (handler != null) alternateGatewayManager.add(handler);
        }
    }

    public String getId ()
    {
        return id;
    }

    public Vector getAccounts ()
    {
        return accounts;
    }

    /**
     * @return the port that the console listens on
     */
    public int getPort ()
    {
        // Only valid while the console is running; after stop the server is null.
        return server.getPort();
    }

    public MessageIndex getMessageIndex ()
    {
        return messageIndex;
    }

    public AddressIndex getAddressIndex ()
    {
        return addressIndex;
    }

    public GatewayManager getGatewayManager ()
    {
        return gatewayManager;
    }

    public AlternateGatewayManager getAlternateGatewayManager ()
    {
        return alternateGatewayManager;
    }

    public DispatchManager getDispatchManager ()
    {
        return dispatchManager;
    }

    /**
     * Closes the console and shuts the gateways' queues down.
     */
    public synchronized void stop ()
    {
        // The server is cleared so a second stop doesn't close it again; the gateways are shut
        // down on every call.
        if (server != null) ServletServer.closeServer(server);
        server = null;

        Vector gateways = gatewayManager.getGateways();
        for (int i = 0; i < gateways.size(); i++) ((ProtocolHandler)gateways.elementAt(i)).shutdown();

        Log.log("Center("+id+").stop : stopped !",4503600701112320L);
    }

    /**
     * @param args  args[0] the settings file, conf/center.xml by default
     */
    public static void main (String[] args) throws IOException
    {
        // With no argument, conf/center.xml relative to the working folder.
        final Center center = start(new File(args.length > 0 ? args[0] : "conf/center.xml"));

        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run ()
            {
                // Closes the console and queues when the JVM exits.
                center.stop();
            }
        });

        System.out.println("Center("+center.getId()+") : console at http://localhost:"+center.getPort()+"/");
    }
}

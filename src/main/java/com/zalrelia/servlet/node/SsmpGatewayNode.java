package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ssmp.SsmpProtocolHandler;
import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.servlet.action.InsertSSMPDeliver;

/**
 * An SSMP gateway: its page inserts deliver packets, and each of its routers shows its session, its
 * session transactor and its packet queue.
 */
public class SsmpGatewayNode extends GatewayNode {

	public SsmpGatewayNode(SsmpProtocolHandler handler) {
		super(handler);
		addAction(InsertSSMPDeliver.className);
		for (int i = 0; i < handler.getRouterCount(); i++) {
			// The cast expects every router of an SSMP handler to be a ClientRouter; any other
			// kind throws ClassCastException while this node is being built.
			ClientRouter router = (ClientRouter) handler.getRouter(i);
			Node node = new Node("Router " + router.getName(), null, "bluetooth.gif");
			node.addChild(new SessionNode(router));
			node.addChild(new SessionTransactorNode(router));
			node.addChild(new PacketQueueNode(router.getQueue()));
			addChild(node);
		}
	}
}

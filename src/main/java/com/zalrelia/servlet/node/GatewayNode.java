package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.system.DumpGateway;

/**
 * A gateway of the center, with its queue and its transactor below it.
 */
public class GatewayNode extends Node {

	private ProtocolHandler handler;

	public GatewayNode(ProtocolHandler handler) {
		// handler must not be null, because its name is read here.
		super("Gateway " + handler.getName(), DumpGateway.className, "route.gif");
		this.handler = handler;
		// The tree lists the queue before the transactor.
		addChild(new MessageQueueNode(handler.getQueue()));
		addChild(new GatewayTransactorNode(handler.getTransactor()));
	}

	public ProtocolHandler getHandler() {
		return handler;
	}
}

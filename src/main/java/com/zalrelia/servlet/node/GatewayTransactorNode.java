package com.zalrelia.servlet.node;

import com.zalrelia.core.gateway.transactor.GatewayTransactor;
import com.zalrelia.servlet.system.DumpGatewayTransactor;

/**
 * The open transactions of a gateway.
 */
public class GatewayTransactorNode extends Node {

	private GatewayTransactor transactor;

	public GatewayTransactorNode(GatewayTransactor transactor) {
		// Shown by DumpGatewayTransactor; a leaf below its GatewayNode.
		super("Transactor", DumpGatewayTransactor.className, "table.gif");
		this.transactor = transactor;
	}

	public GatewayTransactor getTransactor() {
		return transactor;
	}
}

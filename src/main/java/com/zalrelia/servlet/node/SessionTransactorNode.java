package com.zalrelia.servlet.node;

import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.core.session.transactor.SessionTransactor;
import com.zalrelia.servlet.system.DumpSessionTransactor;

/**
 * The open transactions of a router's session; there are none while the router is not connected.
 */
public class SessionTransactorNode extends Node {

	private ClientRouter router;

	public SessionTransactorNode(ClientRouter router) {
		super("Session transactor", DumpSessionTransactor.className, "table.gif");
		this.router = router;
	}

	/**
	 * Read from the router on each call instead of being kept, so the node always shows the
	 * transactor of the router's current session.
	 */
	public SessionTransactor getTransactor() {
		return router.getTransactor();
	}
}

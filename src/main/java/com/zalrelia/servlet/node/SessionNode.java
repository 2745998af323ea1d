package com.zalrelia.servlet.node;

import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.core.session.Session;
import com.zalrelia.servlet.system.DumpSession;

/**
 * The session of a router; there is none while the router is not connected.
 */
public class SessionNode extends Node {

	private ClientRouter router;

	public SessionNode(ClientRouter router) {
		super("Session", DumpSession.className, "communicate.gif");
		this.router = router;
	}

	/**
	 * The router is asked on every call instead of the session being kept, so the node follows
	 * each connect and disconnect.
	 */
	public Session getSession() {
		return router.getSession();
	}
}

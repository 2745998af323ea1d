package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.action.WPPPush;
import com.zalrelia.servlet.action.WPPResultNotify;

/**
 * A WPP gateway: its pages push and notify results.
 */
public class WppNode extends GatewayNode {

	/**
	 * Takes any ProtocolHandler, unlike the SSMP node, and reads no routers from it.
	 */
	public WppNode(ProtocolHandler handler) {
		super(handler);
		addAction(WPPPush.className);
		addAction(WPPResultNotify.className);
	}
}

package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.action.SubscribeService;
import com.zalrelia.servlet.action.UnSubscribeService;
import com.zalrelia.servlet.action.SyncOrderRelation;

/**
 * A gateway of subscription devices: its pages subscribe, unsubscribe and synchronise order relations.
 */
public class DeviceNode extends GatewayNode {

	public DeviceNode(ProtocolHandler handler) {
		super(handler);
		// Added after GatewayNode's queue and transactor children; the links appear in this order.
		addAction(SubscribeService.className);
		addAction(UnSubscribeService.className);
		addAction(SyncOrderRelation.className);
	}
}

package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.WithdrawSubscription2;

/**
 * A basic gateway: its pages submit, deliver and withdraw subscriptions.
 */
public class BasicNode extends GatewayNode {

	public BasicNode(ProtocolHandler handler) {
		super(handler);
		// The tree shows the action links in the order they are added here.
		addAction(SubmitReq.className);
		addAction(DeliverReq.className);
		addAction(WithdrawSubscription2.className);
	}
}

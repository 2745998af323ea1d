package com.zalrelia.servlet.node;

import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.DeliverReportReq;

/**
 * An editable gateway: its pages submit and deliver messages and deliver reports.
 */
public class EditableNode extends GatewayNode {

	public EditableNode(ProtocolHandler handler) {
		super(handler);
		// Same first two actions as BasicNode; the third is DeliverReportReq instead of
		// WithdrawSubscription2.
		addAction(SubmitReq.className);
		addAction(DeliverReq.className);
		addAction(DeliverReportReq.className);
	}
}

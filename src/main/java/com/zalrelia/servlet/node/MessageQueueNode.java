package com.zalrelia.servlet.node;

import com.zalrelia.core.MessageQueue;
import com.zalrelia.servlet.system.DumpMessageQueue;

/**
 * The outbound queue of a gateway.
 */
public class MessageQueueNode extends Node {

	private MessageQueue queue;

	public MessageQueueNode(MessageQueue queue) {
		// Shown by DumpMessageQueue; GatewayNode adds one per gateway.
		super("Queue", DumpMessageQueue.className, "storage.gif");
		this.queue = queue;
	}

	public MessageQueue getQueue() {
		return queue;
	}
}

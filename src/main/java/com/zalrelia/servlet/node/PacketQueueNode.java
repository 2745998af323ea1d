package com.zalrelia.servlet.node;

import com.zalrelia.core.PacketQueue;
import com.zalrelia.servlet.system.DumpPacketQueue;

/**
 * The packets a router received.
 */
public class PacketQueueNode extends Node {

	private PacketQueue queue;

	public PacketQueueNode(PacketQueue queue) {
		// Shown by DumpPacketQueue; a leaf with no actions.
		super("Packet queue", DumpPacketQueue.className, "storage.gif");
		this.queue = queue;
	}

	public PacketQueue getQueue() {
		return queue;
	}
}

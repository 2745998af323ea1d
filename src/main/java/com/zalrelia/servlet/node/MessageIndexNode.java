package com.zalrelia.servlet.node;

import com.zalrelia.core.MessageIndex;
import com.zalrelia.servlet.system.DumpMessageIndex;

/**
 * The messages sent by the gateways.
 */
public class MessageIndexNode extends Node {

	private MessageIndex index;

	public MessageIndexNode(MessageIndex index) {
		// Shown by DumpMessageIndex; a leaf with no actions.
		super("Message index", DumpMessageIndex.className, "datagram.gif");
		this.index = index;
	}

	public MessageIndex getIndex() {
		return index;
	}
}

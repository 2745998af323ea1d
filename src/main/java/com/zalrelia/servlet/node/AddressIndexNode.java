package com.zalrelia.servlet.node;

import com.zalrelia.core.AddressIndex;
import com.zalrelia.servlet.system.DumpAddressIndex;

/**
 * The routes of the center.
 */
public class AddressIndexNode extends Node {

	private AddressIndex index;

	public AddressIndexNode(AddressIndex index) {
		// Shown by DumpAddressIndex; it has no children and no actions.
		super("Address index", DumpAddressIndex.className, "table.gif");
		this.index = index;
	}

	public AddressIndex getIndex() {
		return index;
	}
}

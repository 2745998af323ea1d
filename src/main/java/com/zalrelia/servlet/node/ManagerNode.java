package com.zalrelia.servlet.node;

import com.zalrelia.core.Manager;
import com.zalrelia.servlet.system.DumpManager;

/**
 * A manager of the center.
 */
public class ManagerNode extends Node {

	private Manager manager;

	public ManagerNode(String name, Manager manager) {
		// The caller picks the name; every manager shares one page.
		super(name, DumpManager.className, "statistic.gif");
		this.manager = manager;
	}

	public Manager getManager() {
		return manager;
	}
}

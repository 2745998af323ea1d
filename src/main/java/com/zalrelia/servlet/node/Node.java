package com.zalrelia.servlet.node;

import java.util.Vector;

/**
 * A node of the center's tree: its name, the page that shows it, the pages that act on it and its
 * children.
 */
public class Node {

	private String name;
	private String page;
	private String icon;
	private Vector children = new Vector();
	private Vector actions = new Vector();
	/**
	 * Starts false, so a new node stays closed until refresh.
	 */
	private boolean open;

	/**
	 * @param name the name shown in the tree
	 * @param page the class name of the servlet that shows the node, or null
	 * @param icon the image shown before the name, under images/
	 */
	public Node(String name, String page, String icon) {
		this.name = name;
		this.page = page;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getPage() {
		return page;
	}

	public String getIcon() {
		return icon;
	}

	public void addChild(Node node) {
		children.addElement(node);
	}

	public Vector getChildren() {
		// The live Vector: changes show in the tree, but NodeRegistry finds only the nodes present
		// at setRoot.
		return children;
	}

	/**
	 * Adds a page that acts on the node; the tree links it beside the name.
	 */
	public void addAction(String servletPath) {
		actions.addElement(servletPath);
	}

	public Vector getActions() {
		return actions;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Opens a closed branch and closes an open one.
	 */
	public void refresh() {
		// A toggle, not a reload; calling it twice restores the state.
		open = !open;
	}

	/**
	 * The description of the node at the top of its pages.
	 */
	public String headerHtml(String basePath) {
		// name and icon go into the HTML as they are.
		return "<p><img src='" + basePath + "/images/" + icon + "' border='0'>&nbsp;<font face=\"Arial\" size=\"3\"><b>" + name + "</b></font></p>\r\n";
	}
}

package com.zalrelia.servlet;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.system.SystemTree;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The base of the console's pages: the content type, the login check and the tree of the center.
 */
public abstract class DominatorServlet extends HttpServlet {

	/**
	 * The nodes of the center's tree, found by their hash code; the start fills it.
	 */
	public static class NodeRegistry {

		private static Node root;
		/**
		 * Keyed by hash code; when two nodes share a hash code, only the one registered later
		 * stays in the table.
		 */
		private static Hashtable nodes = new Hashtable();

		/**
		 * Makes the node the root of the tree and registers it with all below it.
		 */
		public static synchronized void setRoot(Node node) {
			root = node;
			// Cleared first so that nodes of an earlier tree can no longer be found.
			nodes.clear();
			register(node);
			// refresh flips the open flag. A new node starts closed, so the root opens and shows
			// its children.
			node.refresh();
		}

		/**
		 * Depth-first over the children present now; nodes added later are not registered.
		 */
		private static void register(Node node) {
			nodes.put(Integer.valueOf(node.hashCode()), node);
			for (int i = 0; i < node.getChildren().size(); i++)
				register((Node) node.getChildren().elementAt(i));
		}

		public static synchronized Node find(int nodeID) {
			return (Node) nodes.get(Integer.valueOf(nodeID));
		}

		/**
		 * The header of the center: its root node's.
		 */
		public static synchronized String headerHtml(String basePath) {
			return root == null ? "" : root.headerHtml(basePath);
		}

		/**
		 * The whole tree: each name links to its page in the main frame, each branch toggles through
		 * SystemTree.
		 */
		public static synchronized String render(String basePath) {
			StringBuffer sb = new StringBuffer();
			if (root != null)
				render(sb, root, basePath, 0);
			return sb.toString();
		}

		private static void render(StringBuffer sb, Node node, String basePath, int depth) {
			// The same hex hash code goes into every link of this node.
			String id = "?nodeID=" + Hex.intToHex(node.hashCode());
			Vector children = node.getChildren();
			sb.append("<font face=\"Arial\" size=\"2\">");
			for (int i = 0; i < depth; i++)
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			// Only a branch gets the toggle: an open one shows [-], a closed one [+].
			if (children.size() > 0)
				sb.append("<a href='").append(basePath).append("/servlet/").append(SystemTree.servletPath).append(id).append("'>").append(node.isOpen() ? "[-]" : "[+]").append("</a>");
			sb.append("<img src='").append(basePath).append("/images/").append(node.getIcon()).append("' border='0'>");
			if (node.getPage() == null)
				sb.append(node.getName());
			else
				sb.append("<a href='").append(basePath).append("/servlet/").append(node.getPage()).append(id).append("' target='main'>").append(node.getName()).append("</a>");
			for (int i = 0; i < node.getActions().size(); i++) {
				String action = (String) node.getActions().elementAt(i);
				// The link text is the part after the last dot, so "a.b.SubmitReq" gives
				// "SubmitReq".
				sb.append("&nbsp;<a href='").append(basePath).append("/servlet/").append(action).append(id).append("' target='main'>")
						.append(action.substring(action.lastIndexOf('.') + 1)).append("</a>");
			}
			sb.append("</font><br>\r\n");
			// The descendants of a closed branch are skipped.
			if (node.isOpen())
				for (int i = 0; i < children.size(); i++)
					render(sb, (Node) children.elementAt(i), basePath, depth + 1);
		}
	}

	/** Cleared by the pages that must open without a session. */
	protected boolean loginRequired = true;

	/**
	 * Writes the page.
	 */
	public abstract void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException;

	/**
	 * The path of the servlet's context, the base of every link.
	 */
	public String basePath() {
		return getServletContext().getContextPath();
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Set before getWriter so that the charset applies to the writer.
		resp.setContentType("text/html; charset=" + Charsets.DEFAULT);

		// false means a visitor without a session gets none created here.
		HttpSession session = req.getSession(false);
		if (loginRequired && (session == null || session.getAttribute("account") == null)) {
			String login = basePath() + "/index.htm";
			// top.location sends the whole frameset to the login page, not only this frame. The
			// link serves when scripts are off.
			resp.getWriter().write("<html>" + ServletHtml.head(false) + "<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n"
					+ "<script>top.location='" + login + "';</script>\r\n"
					+ "<p><a href=\"" + login + "\" target=\"_top\">请先登录。Please login first !</a></p>\r\n</body></html>\r\n");
			return;
		}
		renderPage(req, resp);
	}
}

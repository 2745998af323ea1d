/*
 * Renders the system navigation tree. A nodeID parameter, parsed with Hex.parseInt, selects a node
 * from NodeRegistry, which is refreshed before the page is built. The tree markup from
 * NodeRegistry.render then goes under a computer icon that links back to this same servlet.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Hex;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务端系统浏览器 
 */
public class SystemTree extends DominatorServlet {

	/** 服务程序名称 **/
	public static final String servletPath = SystemTree.class.getName();

	/**
	 * 显示系统浏览页面
	 * @param req WEB请求句柄
	 * @param resp WEB回应句柄
	 * @throws IOException 错误
	 */
	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// 读取刷新节点
		Node node = NodeRegistry.find(Hex.parseInt(req.getParameter("nodeID")));
		// When find returns null, no node is refreshed and the tree is rendered as it stands.
		if (node != null) node.refresh();

		StringBuffer sb = new StringBuffer();
		sb.append("<html>\r\n"); //$NON-NLS-1$
		// 页面头部
		sb.append(ServletHtml.head(false));
		sb.append("<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append("<table width='100%'>\r\n");
		sb.append("<tbody>\r\n");
		sb.append("<tr><td><b><font face=\"Arial\" size=\"2\">");
		String baseUrl = this.basePath();
		// The icon link has no nodeID, so following it re-renders the tree without a refresh.
		sb.append("<a href='" + baseUrl + "/servlet/" + servletPath + "'>" + "<img src='" + baseUrl + "/images/computer.gif' border='0'></a>" + "系统" + "&nbsp;");
		sb.append("</font></b></td></tr>\r\n");
		sb.append("<tr><td>\r\n");
		sb.append(NodeRegistry.render(baseUrl));
		// The script scrolls the frame back to the top after the tree markup is inserted.
		sb.append("\r\n<script>scroll(0,0);</script>\r\n");
		sb.append("</td></td></tbody></table>\r\n");
		// 页面尾部
		sb.append("</body></html>\r\n");
		resp.getWriter().write(sb.toString());
	}
}

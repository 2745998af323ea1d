/*
 * Renders an HTML page for the registry node named by the nodeID request parameter: the node's
 * header and, if its report is an HtmlReport, that report's HTML. The page is built in a
 * StringBuffer and written to the response in one write at the end.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Hex;
import com.zalrelia.core.report.HtmlReport;
import com.zalrelia.core.report.Report;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.CenterReportNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CenterReport extends DominatorServlet {

	public static final String className = CenterReport.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(false));

		int nodeID = Hex.parseInt(request.getParameter("nodeID"));

		Node node = NodeRegistry.find(nodeID);
		// The instanceof test also rejects a null lookup, so an unknown ID and a node of another
		// kind both get the not-found text, and a report of another type adds nothing below the
		// header.
		if (node instanceof CenterReportNode) {
			sb.append(node.headerHtml(basePath()));
			Report report = ((CenterReportNode) node).getReport();
			if (report instanceof HtmlReport) {
				sb.append(((HtmlReport) report).toHtml());
			}
		} else {
			sb.append(ServletHtml.nodeNotFound(nodeID));
		}

		sb.append("</body></html>\r\n");

		response.getWriter().write(sb.toString());
	}

}

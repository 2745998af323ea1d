/*
 * Renders the registry header and then a plain-text center dump inside a pre block. The buffered
 * header is written before CenterDumper streams into the same response writer, so the header stays
 * above the dump.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpCenter extends DominatorServlet {

	public static final String className = DumpCenter.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(true));

		sb.append(NodeRegistry.headerHtml(basePath()));

		sb.append("<pre>\r\n");
		response.getWriter().write(sb.toString());
		// This output goes straight to the response, not through the StringBuffer.
		CenterDumper.dump(response.getWriter());
		response.getWriter().write("</pre></body></html>\r\n");
	}
}

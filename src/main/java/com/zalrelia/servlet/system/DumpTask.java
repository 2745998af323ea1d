/*
 * Renders a titled page and streams TaskDumper's text into a pre block. The buffered header is
 * written first because TaskDumper writes to the response writer directly, and the closing tags
 * follow its output.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.TaskDumper;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpTask extends DominatorServlet {

	public static final String className = DumpTask.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.titledHeader(basePath(), true));

		sb.append("<pre>\r\n");

		response.getWriter().write(sb.toString());

		TaskDumper.dump(response.getWriter());

		response.getWriter().write("</pre></body></html>\r\n");
	}
}

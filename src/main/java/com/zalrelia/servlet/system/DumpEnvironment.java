/*
 * Renders the Charsets.dump text as preformatted content inside a full-width table, building the
 * whole page in a StringBuffer and writing it once.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Charsets;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpEnvironment extends DominatorServlet {

	public static final String className = DumpEnvironment.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.titledHeader(basePath(), false));

		sb.append("<table width=\"100%\" border=\"0\"><tr><td><pre>\r\n");

		// The dump is encoded into an in-memory byte stream and decoded back by bw.toString(),
		// both steps using the platform default charset.
		ByteArrayOutputStream bw = new ByteArrayOutputStream();
		OutputStreamWriter ow = new OutputStreamWriter(bw);
		PrintWriter pw = new PrintWriter(ow);
		Charsets.dump(pw);
		// Closing the PrintWriter flushes the OutputStreamWriter's buffered characters into bw; if
		// bw were read earlier, the text could be empty or cut short.
		pw.close();
		ow.close();
		bw.close();
		sb.append(bw.toString());

		sb.append("</pre></td></tr></table>");
		sb.append("</body></html>\r\n");

		response.getWriter().write(sb.toString());
	}
}

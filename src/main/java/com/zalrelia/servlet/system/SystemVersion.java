/*
 * Shows a fixed kernel version line inside a pre block, under the standard titled header.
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

/**
 * 系统版本信息
 */
public class SystemVersion extends DominatorServlet {

	/** 信息名称 **/
	public final static String servletPath = SystemVersion.class.getName();

	/**
	 * 显示浏览页面 
	 * @param req WEB请求句柄
	 * @param resp WEB回应句柄
	 * @throws IOException 错误
	 */
	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.titledHeader(basePath(), false));
		sb.append("<pre>\r\n");

		// 版本信息
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The version line is written through Charsets.writeLine into an in-memory byte stream and
		// then turned back into a string. The writer and out.toString() both use the platform
		// default charset, so the text comes back unchanged.
		OutputStreamWriter w = new OutputStreamWriter(out);
		PrintWriter p = new PrintWriter(w);
		Charsets.writeLine(p, "Kernel 3.0");
		// Closing the PrintWriter flushes it and the OutputStreamWriter into out. Without this,
		// out could still be empty when toString runs.
		p.close();
		w.close();
		out.close();
		sb.append(out.toString());
		sb.append("</pre></body></html>\r\n");

		resp.getWriter().write(sb.toString());
	}

}

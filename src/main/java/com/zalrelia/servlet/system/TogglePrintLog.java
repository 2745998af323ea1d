package com.zalrelia.servlet.system;

import com.zalrelia.Log;
import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Opens or closes the print log from SystemLog's form, then shows SystemLog again.
 */
public class TogglePrintLog extends DominatorServlet {

	/** 信息名称 **/
	public final static String servletPath = TogglePrintLog.class.getName();

	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// When both open and close are sent, open wins. A request naming neither changes nothing
		// and still redirects back to SystemLog.
		if (req.getParameter("open") != null)
			Log.setPrintEnabled(true);
		else if (req.getParameter("close") != null)
			Log.setPrintEnabled(false);
		resp.sendRedirect(basePath() + "/servlet/" + SystemLog.servletPath);
	}
}

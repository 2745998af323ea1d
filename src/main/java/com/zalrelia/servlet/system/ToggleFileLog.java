package com.zalrelia.servlet.system;

import com.zalrelia.Log;
import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Opens or closes the file log from SystemLog's form, then shows SystemLog again.
 */
public class ToggleFileLog extends DominatorServlet {

	/** 信息名称 **/
	public final static String servletPath = ToggleFileLog.class.getName();

	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Open is checked first, so it wins when both buttons come. A request with neither leaves
		// the log unchanged but still redirects.
		if (req.getParameter("open") != null)
			Log.setFileEnabled(true);
		else if (req.getParameter("close") != null)
			Log.setFileEnabled(false);
		resp.sendRedirect(basePath() + "/servlet/" + SystemLog.servletPath);
	}
}

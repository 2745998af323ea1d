package com.zalrelia.servlet.system;

import com.zalrelia.DecimalParser;
import com.zalrelia.Log;
import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sets the log mode from SystemLog's configuration form: the mode number and a mask for each box
 * checked. Then shows SystemLog again.
 */
public class UpdateLog extends DominatorServlet {

	/** 信息名称 **/
	public final static String servletPath = UpdateLog.class.getName();

	/** The names of SystemLog's checkboxes, and the masks they stand for. */
	private static final String[] names = { "exception", "alert", "warn", "information", "system", "thread", "jdbc", "serial", "cache",
			"message", "buffer", "packet", "center", "gateway", "session", "connection", "adapter" };
	/**
	 * These are paired with names by index, so both arrays must keep the same length and order.
	 * Every mask stays below bit 60, clear of the mode bits.
	 */
	private static final long[] masks = { 1L << 55, 1L << 54, 1L << 53, 1L << 52, 1L << 51, 1L << 48, 1L << 47, 1L << 46, 1L << 42,
			1L << 33, 1L << 35, 1L << 34, 1L << 30, 1L << 29, 1L << 28, 1L << 38, 1L << 39 };

	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The cast to long must come before the shift, since an int shift by 60 moves by only 28.
		// Only the low four bits are kept, e.g. mode 3 gives 3L << 60.
		long mode = ((long) (DecimalParser.parse(req.getParameter("mode")) & 15)) << 60;
		for (int i = 0; i < names.length; i++)
			if (req.getParameter(names[i]) != null)
				mode |= masks[i];
		Log.setMode(mode);
		resp.sendRedirect(basePath() + "/servlet/" + SystemLog.servletPath);
	}
}

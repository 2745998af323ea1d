/*
 * Builds the log administration page as one HTML string and writes it to the response in a single
 * call at the end. Three forms are stacked in order. The first posts to ToggleFileLog and shows
 * whether file logging is on. The second posts to TogglePrintLog and shows whether screen printing
 * is on. The third posts to UpdateLog with a mode number and one checkbox per event category.
 * Every displayed value is read from the static Log accessors while the page is built, so the page
 * shows the state at request time and does not change until it is reloaded.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Log;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务端日志服务程序
*/ 
public class SystemLog extends DominatorServlet {

	/** 信息名称 **/
	public final static String servletPath = SystemLog.class.getName();

	/**
	 * 显示日志DOM页面
	 * @param req WEB请求句柄
	 * @param resp WEB回应句柄
	 * @throws IOException 错误
	 */
	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// sb holds the whole page, m the body sections and k the form being built. Each k is
		// appended into m, and m into sb, in top-to-bottom page order. Nothing reaches the
		// response until the final write, so an exception raised while reading Log state leaves
		// the writer untouched by this method.
		StringBuffer sb = new StringBuffer();
		// 页面头部
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		// The header gets the same base path used for the form actions, and the flag false.
		sb.append(ServletHtml.titledHeader(basePath(), false));
		// 系统文件日志状态
		String baseUrl = this.basePath();
		StringBuffer m = new StringBuffer();
		m.append("<p><font size=\"2\">");
		m.append("UMS系统文件日志是指在本地工作目录上以文件的方式记录系统的工作情况。“打开文件日志”将开启本地日志文件记录方式；“关闭文件日志”将关闭本地日志文件记录方式。");
		m.append("在完整日志模式下，每日基本需要十兆左右的日志空间。当日的流量比较大时，那么可能需要消耗上百兆的磁盘空间。如果系统所运行的磁盘空间比较有限，则建议完全关闭文件日志。");
		m.append("<font></p>\r\n");
		StringBuffer k = new StringBuffer();
		// The action is baseUrl + "/servlet/" + the target's servletPath, the same URL pattern the
		// other pages use to link servlets.
		k.append("<form method=\"POST\" action=\"" + baseUrl + "/servlet/" + ToggleFileLog.servletPath + "\">\r\n");
		k.append("<table border='1' width='100%'>\r\n");
		k.append("<tr>\r\n");
		k.append("<td width=\"50%\">\r\n");
		k.append("<p align=\"right\"><font size=\"2\">" + "系统文件日志" + "</font></p></td>\r\n");
		k.append("<td width=\"50%\">");
		// The status box shows 已经打开 when Log.isFileEnabled() is true, otherwise 已经关闭. Both labels
		// are four characters, fitting maxlength 4. The box is editable and is submitted as
		// status, but it only mirrors the state at render time.
		k.append("<input type=\"text\" name=\"status\" size=\"8\" maxlength=\"4\" value=\"" + (Log.isFileEnabled() ? "已经打开" : "已经关闭") + "\">");
		k.append("</td>");
		k.append("</tr>\r\n");
		k.append("<tr><td width=\"50%\">\r\n");
		// Open and close are both submit buttons. A browser sends only the name of the button that
		// was clicked, so the receiving servlet tells them apart by whether open or close is
		// present in the request.
		k.append("<p align=\"right\"><input type=\"submit\" value=\"" + "打开" + "\" name=\"open\"></td>\r\n");
		k.append("<td width=\"50%\"><input type=\"submit\" value=\"" + "关闭" + "\" name=\"close\"></td>\r\n");
		k.append("</tr>\r\n");
		k.append("</table>\r\n");
		k.append("</form>\r\n");
		m.append(k.toString());

		// 系统窗口日志状态
		m.append("<hr><p><font size=\"2\">");
		m.append("UMS系统打印日志是指在本地终端屏幕上打印系统的工作情况。“打开日志打印”将开启日志打印方式；“关闭日志打印”将关闭日志打印方式。如果程序已经退到“后台”作为服务运行,则完全可以关闭日志的屏幕打印。");
		m.append("<font></p>\r\n");
		k = new StringBuffer();
		// Same layout and field names as the file-log form (status, open, close), but it reads
		// Log.isPrintEnabled() and posts to TogglePrintLog.
		k.append("<form method=\"POST\" action=\"" + baseUrl + "/servlet/" + TogglePrintLog.servletPath + "\">\r\n");
		k.append("<table border='1' width='100%'>\r\n");
		k.append("<tr>\r\n");
		k.append("<td width=\"50%\">\r\n");
		k.append("<p align=\"right\"><font size=\"2\">" + "日志打印状态" + "</font></p></td>\r\n");
		k.append("<td width=\"50%\">");
		k.append("<input type=\"text\" name=\"status\" size=\"8\" maxlength=\"4\" value=\"" + (Log.isPrintEnabled() ? "已经打开" : "已经关闭") + "\">");
		k.append("</td>");
		k.append("</tr>\r\n");
		k.append("<tr><td width=\"50%\">\r\n");
		k.append("<p align=\"right\"><input type=\"submit\" value=\"" + "打开" + "\" name=\"open\"></td>\r\n");
		k.append("<td width=\"50%\"><input type=\"submit\" value=\"" + "关闭" + "\" name=\"close\"></td>\r\n");
		k.append("</tr>\r\n");
		k.append("</table>\r\n");
		k.append("</form>\r\n");
		m.append(k.toString());

		// 日志控制选项
		m.append("<hr>\r\n");
		m.append("<p><font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>日志配置</b></font><br>\r\n");
		m.append("<font face=\"Arial\" size=\"2\" color=\"#FF0000\">Log Configuration</font></p>\r\n");
		k = new StringBuffer();
		// The configuration form posts every field below to UpdateLog in one request.
		k.append("<form method=\"POST\" action=\"" + baseUrl + "/servlet/" + UpdateLog.servletPath + "\">\r\n");
		k.append("<table border='1' width='100%'>\r\n");
		// The mode shown is Log.getMode() shifted right by 60 and masked with 15, so the field
		// always holds a number from 0 to 15. For example, if the shifted value ends in binary
		// 0101, the field shows 5.
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">日志模式选择</font></td>\r\n<td width=\"50%\"><input type=\"text\" name=\"mode\" value=\"").append((Log.getMode() >> 60) & 15).append("\"></td></tr>\r\n");
		// Each row is a checkbox named after its category with value ON. It is pre-checked when
		// Log.isFlagSet returns true for that row's constant. A browser sends a checkbox only when
		// it is checked, so an unchecked row reaches UpdateLog as a missing parameter, not an
		// empty one.
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录异常(exception)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"exception\" value=\"ON\"").append((Log.isFlagSet(36028797018963968L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录报警(alert)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"alert\" value=\"ON\"").append((Log.isFlagSet(18014398509481984L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录警告(warnning)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"warn\" value=\"ON\"").append((Log.isFlagSet(9007199254740992L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录通知(information)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"information\" value=\"ON\"").append((Log.isFlagSet(4503599627370496L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录底层(system)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"system\" value=\"ON\"").append((Log.isFlagSet(2251799813685248L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录线程(thread)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"thread\" value=\"ON\"").append((Log.isFlagSet(281474976710656L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录数据库接口(jdbc)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"jdbc\" value=\"ON\"").append((Log.isFlagSet(140737488355328L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录串口(serial)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"serial\" value=\"ON\"").append((Log.isFlagSet(70368744177664L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录缓冲(cache)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"cache\" value=\"ON\"").append((Log.isFlagSet(4398046511104L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录消息(message)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"message\" value=\"ON\"").append((Log.isFlagSet(8589934592L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录原始数据包(buffer)信息：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"buffer\" value=\"ON\"").append((Log.isFlagSet(34359738368L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录数据包(packet)头信息：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"packet\" value=\"ON\"").append((Log.isFlagSet(17179869184L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录中心(center)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"center\" value=\"ON\"").append((Log.isFlagSet(1073741824L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录网关(gateway)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"gateway\" value=\"ON\"").append((Log.isFlagSet(536870912L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录会话(session)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"session\" value=\"ON\"").append((Log.isFlagSet(268435456L) ? "checked" : "")).append("></td></tr>\r\n");
		// The connection and adapter rows come after session, although their constants are larger
		// than those of center, gateway and session. Row order on the page does not follow the
		// constants, so a new category row can be placed anywhere.
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录连接(connection)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"connection\" value=\"ON\"").append((Log.isFlagSet(274877906944L) ? "checked" : "")).append("></td></tr>\r\n");
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><font size=\"2\">记录适配器(adapter)事件：</font></td>\r\n<td width=\"50%\"><input type=\"checkbox\" name=\"adapter\" value=\"ON\"").append((Log.isFlagSet(549755813888L) ? "checked" : "")).append("></td></tr>\r\n");
		// The reset button only restores the values rendered into this form; it changes no log
		// setting.
		k.append("<tr>\r\n<td width=\"50%\">\r\n<p align=\"right\"><input type=\"submit\" value=\"" + "修改" + "\" name=\"submit\"></td>\r\n<td width=\"50%\"><input type=\"reset\" value=\"" + "全部重写" + "\" name=\"reset\"></td>\r\n</tr>\r\n");
		k.append("</table>\r\n");
		k.append("</form>\r\n");
		m.append(k.toString());
		sb.append(m.toString());
		// 页面尾部
		sb.append("</body></html>\r\n");
		// The Chinese text goes out in whatever character encoding the response is configured with
		// before this call.
		resp.getWriter().write(sb.toString());
	}

}

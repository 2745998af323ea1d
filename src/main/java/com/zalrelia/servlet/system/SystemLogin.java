/*
 * Checks the posted account and password with CenterDumper.login, logs the attempt, and answers
 * with either a two-frame console or the login form again. On success the account name and role
 * are stored in the HTTP session, which is created if needed. The frames then load SystemTree on
 * the left and SystemVersion on the right. On failure an error message and a fresh form are shown,
 * and that form posts back to this same servlet.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Log;
import com.zalrelia.center.account.Account;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 系统登录管理
 */
public class SystemLogin extends DominatorServlet {
	
	/** 信息名称 **/
	public final static String servletPath = SystemLogin.class.getName();

	/**
	 * 初始化
	 */
	public void init() throws ServletException {
		// loginRequired is cleared after super.init(), so any value set during base initialization
		// is replaced.
		super.init();
		loginRequired = false; // 始终为false
	}

	/**
	 * 显示系统浏览页面
	 * @param req WEB请求句柄
	 * @param resp WEB回应句柄
	 * @throws IOException 错误
	 */
	public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// 初始化登录参数
		String userName = req.getParameter("account");
		// Either parameter is null when the page is requested without the form. Both are passed to
		// login unchanged.
		String password = req.getParameter("password");

		StringBuffer sb = new StringBuffer();

		// 页面头部
		sb.append("<html>\r\n");
		sb.append(ServletHtml.head(false));

		// 进行登录验证
		Account account = CenterDumper.login(userName, password);
		// "fail to " is prefixed only when login returned null, and " as name" is added only when
		// an account name was sent. A failed post as admin logs "...SystemLogin : fail to login as
		// admin !". The password never enters the message.
		Log.log("Center(" + CenterDumper.getCenterId() + ").SystemLogin : " + (account == null ? "fail to " : "") + "login" + (userName != null ? (" as " + userName) : "") + " !", 4503600701112320L);

		if (account != null) {
			// 成功
			HttpSession session = req.getSession(true);
			// The session keys "account" and "role" are the names under which the logged-in user
			// is kept. Code reading them must use the same keys.
			session.putValue("account", account.getName());
			session.putValue("role", account.getRole());

			String baseUrl = this.basePath();

			StringBuffer m = new StringBuffer();
			// The frameset takes the place of a body. It splits the window 30%/70% into frames
			// named system and main.
			m.append("<frameset cols=\"30%,70%\" name='whole'>");
			m.append("\t<frame src=\"" + baseUrl + "/servlet/" + SystemTree.servletPath + "\" name=\"system\">");
			m.append("\t<frame src=\"" + baseUrl + "/servlet/" + SystemVersion.servletPath + "\" name=\"main\">");
			m.append("\t<noframes>");
			m.append("\t\t<body>");
			m.append("\t\t<p>Need browser which supports frames to see this page</p>");
			m.append("\t\t</body>");
			m.append("\t</noframes>");
			m.append("</frameset>");
			sb.append(m.toString());
		} else {
			// 失败
			sb.append("<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
			StringBuffer m = new StringBuffer();
			m.append(ServletHtml.header(false));
			m.append("<hr>\r\n");
			m.append("<p><font size=\"2\">无效的用户名或密码，请重试！<br>\r\n");
			m.append("Invalid account or password, please try again !</font></p>\r\n");
			sb.append(m.toString());
			// 显示登录窗口
			sb.append("<hr>\r\n");
			sb.append("<center>\r\n");
			String baseUrl = this.basePath();
			m = new StringBuffer();
			// target='_parent' makes the reply load in the enclosing window when this form is
			// shown inside a frame.
			m.append("<form method=\"POST\" action=\"" + baseUrl + "/servlet/" + servletPath + "\" target='_parent'>\r\n");
			m.append("<table border=\"0\" width=\"100%\">\r\n");
			m.append("<tr>\r\n");
			m.append("<td width=\"50%\">\r\n");
			m.append("<p align=\"right\"><font size=\"2\">用户名：</font></td>\r\n");
			// The names account and password match the parameters read at the top of renderPage.
			m.append("<td width=\"50%\"><input type=\"text\" name=\"account\" size=\"20\" maxlength=\"16\"></td>\r\n");
			m.append("</tr>\r\n");
			m.append("<tr>\r\n");
			m.append("<td width=\"50%\">\r\n");
			m.append("<p align=\"right\"><font size=\"2\">" + "密码：" + "</font></td>\r\n");
			m.append("<td width=\"50%\"><input type=\"password\" name=\"password\" size=\"20\"></td>\r\n");
			m.append("</tr>\r\n");
			m.append("<tr>\r\n");
			m.append("<td width=\"50%\">\r\n");
			m.append("<p align=\"right\"><input type=\"submit\" value=\"" + "提交" + "\" name=\"submit\"></td>\r\n");
			m.append("<td width=\"50%\"><input type=\"reset\" value=\"" + "全部重写" + "\" name=\"reset\"></td>\r\n");
			m.append("</tr>\r\n");
			m.append("</table>\r\n");
			m.append("</form>\r\n");
			sb.append(m.toString());
			sb.append("</center>");
			sb.append("</body>");
		}
		sb.append("</html>");
		resp.getWriter().write(sb.toString());
	}
}

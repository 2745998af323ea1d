package com.zalrelia.servlet;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;

/**
 * Pieces of HTML shared by the pages: the head, the banner and the rows of the forms.
 */
public final class ServletHtml {

	/**
	 * Makes the browser reload the page every 30 seconds.
	 */
	private static final String REFRESH = "<meta http-equiv=\"refresh\" content=\"30\">\r\n";

	private ServletHtml() {
	}

	/**
	 * The page's head element; refresh makes a live page reload itself.
	 */
	public static String head(boolean refresh) {
		return "<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + Charsets.DEFAULT + "\">\r\n"
				+ "<title>Dominator</title>\r\n" + (refresh ? REFRESH : "") + "</head>\r\n";
	}

	/**
	 * The banner at the top of a body; refresh makes a live page reload itself.
	 */
	public static String header(boolean refresh) {
		return (refresh ? REFRESH : "") + "<div align=\"center\">\r\n"
				+ "<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>无线技术无限</b></font><br>\r\n"
				+ "<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">www.vendor.example</font></b>\r\n"
				+ "</div>\r\n<hr>\r\n";
	}

	/**
	 * The banner with the logo.
	 */
	public static String titledHeader(String basePath, boolean refresh) {
		return "<p align=\"center\"><img src=\"" + basePath + "/images/logo.gif\"></p>\r\n" + header(refresh);
	}

	public static String nodeNotFound(int nodeID) {
		// The id is shown in hex, as the tree's links carry it.
		return "<p><font size=\"2\">节点(0x" + Hex.intToHex(nodeID) + ")不存在！<br>\r\nNode(0x" + Hex.intToHex(nodeID) + ") not found !</font></p>\r\n";
	}

	public static String textField(String name, String value, String label, int size) {
		// A null value gives an empty field.
		return row(label, "<input type=\"text\" name=\"" + name + "\" size=\"" + size + "\" value=\"" + escape(value) + "\">");
	}

	public static String selectField(String name, String label, String[] options) {
		StringBuffer sb = new StringBuffer("<select name=\"" + name + "\">");
		for (int i = 0; i < options.length; i++)
			sb.append("<option value=\"").append(escape(options[i])).append("\">").append(escape(options[i])).append("</option>");
		sb.append("</select>");
		return row(label, sb.toString());
	}

	/**
	 * Two radio buttons, valued true and false.
	 */
	public static String yesNoField(String name, boolean value, String label, String yes, String no) {
		// Exactly one button is checked: true when value is set, false otherwise.
		return row(label, "<input type=\"radio\" name=\"" + name + "\" value=\"true\"" + (value ? " checked" : "") + ">" + yes
				+ "&nbsp;<input type=\"radio\" name=\"" + name + "\" value=\"false\"" + (value ? "" : " checked") + ">" + no);
	}

	private static String row(String label, String field) {
		// A table row with the label at 30% and the field at 70%; the caller supplies the
		// surrounding table.
		return "<tr><td width=\"30%\"><p align=\"right\"><font size=\"2\">" + label + "</font></p></td>\r\n<td width=\"70%\">" + field + "</td></tr>\r\n";
	}

	private static String escape(String text) {
		if (text == null)
			return "";
		// & is replaced first so the entities added after it are not escaped twice; for example,
		// <a> becomes &lt;a&gt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}

/*
 * Builds and starts an embedded HttpServer from MessageParams settings, after laying out a web
 * root on disk. createServer checks the port, creates the server and its work directory, and
 * ensures a "webpages" directory exists. It copies missing images from classpath resources into it
 * and writes any missing WEB-INF properties files. It then rewrites index.htm as a login form on
 * every call. Each "application" child of the settings becomes a context through loadContext; any
 * failure logs and returns null before server.start() runs. closeServer removes one context, stops
 * the server and then opens and closes a local connection to its port.
 */
package com.zalrelia.servlet;

import com.zalrelia.Charsets;
import com.zalrelia.FileUtil;
import com.zalrelia.Log;
import com.zalrelia.protocol.MessageParams;
import com.zalrelia.servlet.system.SystemLogin;
import com.sun.web.core.Context;
import com.sun.web.server.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

/**
 * Every public entry point is static; the private singleton only gives readResource a Class to
 * resolve resources against, and it keeps no other state.
 */
public final class ServletServer
{
	//单键
	private static ServletServer instance = new ServletServer();

    /**
     * 读取资源
     * name : 资源名称
     * Ret : 返回资源内容,失败返回null
     */
	private byte[] readResource(String name)
	{
		try
		{
			InputStream inputStream;

			// Names without a leading slash resolve relative to this class's package. For example,
			// "images/logo.gif" is looked up under com/zalrelia/servlet/images/.
			if ((inputStream = getClass().getResourceAsStream(name)) == null)
				return null;

			// Copies the stream one byte at a time until read returns -1, so the whole resource is
			// held in memory before it is returned.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int value;

			while ((value = inputStream.read()) != -1)
				buffer.write(value);

			buffer.close();

			byte[] data = buffer.toByteArray();

			inputStream.close();

			return data;
		}
		catch (Exception e)
		{
			// Any read error is logged and mapped to null, the same result as a missing resource,
			// so callers cannot tell the two apart.
			Log.log("ServletServer.loadFullResource : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadFullResource : unexpected exit !", 38280596832649216L);

			return null;
		}
	}

    /**
     * 保存资源到文件
     * file : 文件对象
     * name : 资源名称
     * Ret : 成功返回true,失败返回false
     */
	private static boolean saveResourceToFile(File file, String name)
	{
		try
		{
			byte[] data;
			
			// A null result, meaning the resource is missing or the read failed, returns false
			// before the target file is created.
			if ((data = instance.readResource(name)) == null)
				return false;
				
			// An empty resource also counts as failure and writes nothing, so the file stays
			// missing and loadImages fails again on the next run.
			if (data.length > 0)
			{
				FileOutputStream output;
				
				(output = new FileOutputStream(file)).write(data);
				output.close();
				
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadFullResource : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadFullResource : unexpected exit !", 38280596832649216L);

			return false;
		}
	}

    /**
     * 加载图片
     * imagesDir : 图片目录
     * Ret : 成功返回true,失败返回false
     */
	private boolean loadImages(File imagesDir)
	{	
		// Each name is looked up as "images/<name>" relative to this class's package and copied
		// into imagesDir under the same name; the list also holds one MIDI file besides the GIFs.
		String[] imageNames = new String[]
		{
			"logo.gif",
			"authenticate.gif",
			"bluepulse.gif",
			"colorful.gif",
			"communicate.gif",
			"computer.gif",
			"datagram.gif",
			"green.gif",
			"route.gif",
			"statistic.gif",
			"storage.gif",
			"red.gif",
			"table.gif",
			"greenalert.gif",
			"redalert.gif",
			"bluetooth.gif",
			"sample.mid"
		};
		
		for (int i = 0; i < imageNames.length; i++)
		{
			File file;
			
			// A file already present on disk is kept as is and never overwritten; only missing
			// names are copied from resources.
			if (!(file = new File(imagesDir, imageNames[i])).exists())
			if (!saveResourceToFile(file, "images/" + imageNames[i]))
			{
				// The first failure stops the loop and returns false, and files copied before it
				// stay on disk.
				Log.log("ServletServer.loadImages : fail to load image(" + imageNames[i] + ") !", 38280596832649216L);
				
				return false;
			}
		}
		
		return true;
	}
	
    /**
     * 加载资源
     * name : 资源名称
     * Ret : 返回资源内容,失败返回null
     */
	public static byte[] loadResource(String name)
	{
		// Shares readResource with the image copying, so a name without a leading slash resolves
		// under this class's package, and null means missing or unreadable.
		return instance.readResource(name);
	}

    /**
     * 写入映射属性文件
     * mappingsFile : 映射属性文件
     * Ret : 成功返回true,失败返回false
     */
	private static boolean writeMappingProperties(File mappingsFile)
	{
		try
		{
			FileOutputStream output;

			// FileOutputStream creates or truncates the file, and each line is written through
			// FileUtil.writeLine on the same stream.
			FileUtil.writeLine(output = new FileOutputStream(mappingsFile), "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 zhangsan Exp $");
			FileUtil.writeLine(output, "# Map servlets to paths");
			FileUtil.writeLine(output, "# Properties beginning with a . are extension properties, all other");
			FileUtil.writeLine(output, "# properties are path properties");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "#/snoop=snoop");
			FileUtil.writeLine(output, "#.snp=snoop");
			FileUtil.writeLine(output, "");
			// The servlet names "jsp" and "jts" used here must match the keys written by
			// writeServletsProperties, or the mappings point at undefined servlets.
			FileUtil.writeLine(output, ".jsp=jsp");
			FileUtil.writeLine(output, "/servletToJSP=jts");
			output.close();

			return true;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadMappingProperties : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadMappingProperties : unexpected exit !", 38280596832649216L);
			
			return false;
		}
	}
	
    /**
     * 写入Mime属性文件
     * mimeFile : Mime属性文件
     * Ret : 成功返回true,失败返回false
     */
	private static boolean writeMimeProperties(File mimeFile)
	{
		try
		{
			FileOutputStream output;

			// Each active line maps a file extension to the MIME type named on the right, for
			// example "gif=image/gif".
			FileUtil.writeLine(output = new FileOutputStream(mimeFile), "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 zhangsan Exp $");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "# define mime properties here");
			FileUtil.writeLine(output, "# <extension>=<mimetype>");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "txt=text/plain");
			FileUtil.writeLine(output, "htm=text/html");
			FileUtil.writeLine(output, "html=text/html");
			FileUtil.writeLine(output, "gif=image/gif");
			FileUtil.writeLine(output, "jpg=image/jpeg");
			FileUtil.writeLine(output, "jpeg=image/jpeg");
			FileUtil.writeLine(output, "wml=text/vnd.wap.wml");
			FileUtil.writeLine(output, "wbmp=image/vnd.wap.wbmp");
			output.close();

			return true;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadMimeProperties : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadMimeProperties : unexpected exit !", 38280596832649216L);
			
			return false;
		}
	}
	
    /**
     * 写入Servlet属性文件
     * servletsFile : Servlet属性文件
     * Ret : 成功返回true,失败返回false
     */
	private static boolean writeServletsProperties(File servletsFile)
	{
		try
		{
			FileOutputStream output;

			FileUtil.writeLine(output = new FileOutputStream(servletsFile), "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 zhangsan Exp $");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "# Define servlets here");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "# <servletname>.code=<servletclass>");
			FileUtil.writeLine(output, "# <servletname>.initparams=<name=value>,<name=value>");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "#snoop.code=SnoopServlet");
			FileUtil.writeLine(output, "#snoop.initparams=initarg1=foo,initarg2=bar");
			FileUtil.writeLine(output, "");
			// Defines the two servlets that writeMappingProperties maps, "jsp" for the .jsp
			// extension and "jts" for the /servletToJSP path.
			FileUtil.writeLine(output, "jsp.code=com.sun.jsp.runtime.JspServlet");
			FileUtil.writeLine(output, "jsp.initparams=keepgenerated=true");
			FileUtil.writeLine(output, "jts.code=servletToJsp");
			FileUtil.writeLine(output, "jts.initparams=foo");
			output.close();

			return true;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadServletsProperties : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadServletsProperties : unexpected exit !", 38280596832649216L);

			return false;
		}
	}

    /**
     * 写入Webapp属性文件
     * webappFile : Webapp属性文件
     * Ret : 成功返回true,失败返回false
     */
	private static boolean writeWebappProperties(File webappFile)
	{
		try
		{
			FileOutputStream output;

			FileUtil.writeLine(output = new FileOutputStream(webappFile), "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 zhangsan Exp $");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "# General properties for this context");
			FileUtil.writeLine(output, "");
			// index.htm, which createServer regenerates as the login page, is one of the listed
			// welcome files.
			FileUtil.writeLine(output, "welcomefiles=index.jsp,index.html,index.htm");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "# Invoker property -- this value must be \"true\" to turn the invoker on.");
			FileUtil.writeLine(output, "# Sometimes it is desirable to not have the invoker on for security");
			FileUtil.writeLine(output, "# reasons.");
			FileUtil.writeLine(output, "");
			FileUtil.writeLine(output, "invoker=true");
			output.close();

			return true;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadWebappProperties : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadWebappProperties : unexpected exit !", 38280596832649216L);

			return false;
		}
	}
	
    /**
     * 写入主页
     * serverPath : 服务器路径
     * file : 主页文件
     * Ret : 成功返回true,失败返回false
     */
	private static boolean writeDefaultPage(String serverPath, File file)
	{
		try
		{
			// serverPath is prefixed to both the form action and the logo URL. For example,
			// "/admin" gives an action of "/admin/servlet/" plus SystemLogin.servletPath and an
			// image source of "/admin/images/logo.gif".
			StringBuffer content = new StringBuffer();
			
			content.append("<html>\r\n");
			content.append("<head>\r\n");
			content.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + Charsets.DEFAULT + "\">\r\n");
			content.append("<title>" + "无线技术无限——SMS,SMPP,CMPP,SGIP,SMIAS,SMGP,CNGP,MMS,FTP,HTTP,TELNET,JDBC,短信,短信息,彩信,电信增值服务,中国移动,中国联通,中国网通,中国电信" + "</title>\r\n");
			content.append("</head>\r\n");
			content.append("<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
			content.append("<div align=\"center\">\r\n");
			content.append("<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>" + "无线技术无限"+ "</b></font><br>\r\n");
			content.append("<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">www.vendor.example</font></b><font size=\"2\"><font color=\"#FF0000\"></font>\r\n");
			content.append("</div>\r\n");
			content.append("<hr>\r\n");
			content.append("<p>" + "请使用正确的用户名和密码登陆。" + "<br>\r\n");
			content.append("Please login with correct account and password !</p>\r\n");
			content.append("</font><center>\r\n");
			
			content.append("<hr>\r\n");
			// The form posts to the servlet named by SystemLogin.servletPath, so a change to that
			// constant moves the login target.
			content.append("<form method=\"POST\" action=\"" + serverPath + "/servlet/" + SystemLogin.servletPath + "\">\r\n");
			content.append("<table border=\"0\" width=\"100%\">\r\n");
			content.append("<tr>\r\n");
			content.append("<td width=\"100%\" colspan=\"2\"><p align=\"center\"><img src=\"" + serverPath + "/images/logo.gif\"></p></td>\r\n");
			content.append("</tr>\r\n");
			content.append("<tr>\r\n");
			content.append("<td width=\"50%\">\r\n");
			content.append("<p align=\"right\"><font size=\"2\">" + "用户名：" + "</font></td>\r\n");
			// The field names "account" and "password" are the request parameters the login
			// servlet receives; the browser limits the account to 16 characters.
			content.append("<td width=\"50%\"><input type=\"text\" name=\"account\" size=\"20\" maxlength=\"16\"></td>\r\n");
			content.append("</tr>\r\n");
			content.append("<tr>\r\n");
			content.append("<td width=\"50%\">\r\n");
			content.append("<p align=\"right\"><font size=\"2\">" + "密码：" + "</font></td>\r\n");
			content.append("<td width=\"50%\"><input type=\"password\" name=\"password\" size=\"20\"></td>\r\n");
			content.append("</tr>\r\n");
			content.append("<tr>\r\n");
			content.append("<td width=\"50%\">\r\n");
			content.append("<p align=\"right\"><input type=\"submit\" value=\"" + "提交" + "\" name=\"submit\"></td>\r\n");
			content.append("<td width=\"50%\"><input type=\"reset\" value=\"" + "全部重写" + "\" name=\"reset\"></td>\r\n");
			content.append("</tr>\r\n");
			content.append("</table>\r\n");
			content.append("</form>\r\n");
			
			content.append("</center></body></html>");

			FileOutputStream output;
			
			output = new FileOutputStream(file);

			//以平台默认编码输出
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PrintWriter without a charset encodes with the platform default. The meta tag
			// announces Charsets.DEFAULT, so the two must name the same encoding or the
			// Chinese text will display wrongly.
			PrintWriter writer;

			(writer = new PrintWriter(bytes)).print(content.toString());
			// Closing the writer flushes its buffered characters into bytes; without this,
			// toByteArray could return a truncated page.
			writer.close();
			bytes.close();
			// The whole encoded page is written in one call to the file that was opened before
			// encoding began.
			output.write(bytes.toByteArray());
			output.close();

			return true;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadDefaultPage : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadDefaultPage : unexpected exit !", 38280596832649216L);

			return false;
		}
	}
	
    /**
     * 加载上下文
     * server : 服务器
     * messageParams : 消息参数
     * serverPath : 服务器目录
     * Ret : 成功返回true,失败返回false
     */
	private static boolean loadContext(HttpServer server, MessageParams messageParams, File serverPath)
	{
		try
		{
			String value;
			
			// The id, mapping and document base are each required to be non-null and non-empty;
			// the first one that is missing or empty is logged and the method returns false before
			// any context is created.
			if ((value = messageParams.getString("\\.id", null)) == null)
			{
				Log.log("ServletServer.loadContext : invalid application id !", 38280596832649216L);

				return false;
			}
			
			String id = value;
			
			if (value.length() <= 0)
			{
				Log.log("ServletServer.loadContext : invalid application id !", 38280596832649216L);

				return false;
			}
			
			if ((value = messageParams.getString("\\.mapping", null)) == null)
			{
				Log.log("ServletServer.loadContext : invalid mapping !", 38280596832649216L);

				return false;
			}
			
			String mapping = value;

			if (value.length() <= 0)
			{
				Log.log("ServletServer.loadContext : invalid mapping !", 38280596832649216L);

				return false;
			}
			
			if ((value = messageParams.getString("\\.docBase", null)) == null)
			{
				Log.log("ServletServer.loadContext : invalid document base !", 38280596832649216L);

				return false;
			}
			
			String docBase = value;

			if (value.length() <= 0)
			{
				Log.log("ServletServer.loadContext : invalid document base !", 38280596832649216L);

				return false;
			}
			
			File docBaseDir;
			
			// docBase is resolved under serverPath and must already be a directory. For example,
			// serverPath "/srv" and docBase "apps/a" give "/srv/apps/a".
			if (!(docBaseDir = new File(serverPath, docBase)).exists() || !docBaseDir.isDirectory())
			{
				Log.log("ServletServer.loadContext : document base does not exit !", 36028799166447616L);
				
				return false;
			}
			
			// Builds a file-protocol URL with no host from the resolved directory path, the same
			// form createServer uses for the server's own document base.
			URL docBaseURL = new URL("file", null, docBaseDir.getPath());
			Context context;
			
			(context = server.createContext(id, mapping)).setDocumentBase(docBaseURL);
			// init runs only after the document base is set, so the context starts with its
			// directory already known.
			context.init();
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadContext : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadContext : unexpected exit !", 38280596832649216L);

			return false;
		}

		// The method reaches true only when the context was created and initialized without an
		// exception.
		return true;
	}

    /**
     * 创建服务器
     * requestURLBase : 请求路径前缀
     * messageParams : 消息参数
     * serverPath : 服务器目录
     * Ret : 成功返回服务器,失败返回null
     */
	public static HttpServer createServer(String requestURLBase, MessageParams messageParams, File serverPath)
	{
		try
		{
			// The port defaults to 8081 when "\\.port" is absent; only values from 1 to 65535 are
			// accepted.
			int value = messageParams.getInt("\\.port", 8081);

			if (value <= 0 || value >= 65536)
			{
				Log.log("ServletServer.loadServer : fail to get port !", 38280596832649216L);

				return null;
			}

			int port = value;
			String hostName = messageParams.getString("\\.hostName", null);
			String ip;
			InetAddress inet;

			// inet stays null when "\\.inet" is absent; an unresolvable name throws and sends the
			// method to the catch, which returns null.
			inet = (ip = messageParams.getString("\\.inet", null)) == null ? null : InetAddress.getByName(ip);

			HttpServer server = new HttpServer(port, inet, hostName);

			// The work directory is "work" under serverPath, and it is non-persistent unless
			// "\\.workDirIsPersistent" is set true.
			server.setWorkDir(new File(serverPath, "work"));
			server.setWorkDirPersistent(messageParams.getBoolean("\\.workDirIsPersistent", false));

			File webapps;
			boolean ret = true;

			// Only a single mkdir is tried, so serverPath itself must already exist for "webpages"
			// to be created.
			if (!(webapps = new File(serverPath, "webpages")).exists() && !webapps.mkdir())
			{
				Log.log("ServletServer.loadServer : fail to create webpages directory !", 38280596832649216L);

				return null;
			}

	    	File webInf;
	    	
	    	//图片
	    	{
	    		File imagesDir;
	    		
	    		if (!(imagesDir = new File(webapps, "images")).exists() && !imagesDir.mkdir())
				{
					Log.log("ServletServer.loadWebInformations : fail to create images directory !", 38280596832649216L);
					
					ret = false;
				}
				else
    			if (!instance.loadImages(imagesDir))
    			{
    				ret = false;
    					
    				Log.log("ServletServer.loadWebInformations : fail to load images !", 38280596832649216L);
    			}
			}
			
			// Each later step runs only if every earlier one succeeded, through the nested else
			// chain. The first failure sets ret to false and skips the rest.
			if (ret)
			{
				//创建WEB-INF目录
				if (!(webInf = new File(webapps, "WEB-INF")).exists() && !webInf.mkdir())
				{
					ret = false;
					
					Log.log("ServletServer.loadWebInformations : fail to create WEB-INF directory !", 38280596832649216L);
				}
				else
				{
					//创建映射属性文件
					File mappingFile;
					
					// Properties files that already exist are left untouched, so edits made on
					// disk survive restarts. Only index.htm is rewritten every time, because its
					// content depends on requestURLBase.
					if (!(mappingFile = new File(webInf, "mappings.properties")).exists() && !writeMappingProperties(mappingFile))
					{
						ret = false;
					
						Log.log("ServletServer.loadWebInformations : fail to create mappings.properties !", 38280596832649216L);
					}
					else
					{
						//创建Mime属性文件	
						File mimeFile;
						
						if (!(mimeFile = new File(webInf, "mime.properties")).exists() && !writeMimeProperties(mimeFile))
						{
							ret = false;
					
							Log.log("ServletServer.loadWebInformations : fail to create mime.properties !", 38280596832649216L);
						}
						else
						{
							//创建Servlet属性文件	
							File servletFile;
						
							if (!(servletFile = new File(webInf, "servlets.properties")).exists() && !writeServletsProperties(servletFile))
							{
								ret = false;
					
								Log.log("ServletServer.loadWebInformations : fail to create servlets.properties !", 38280596832649216L);
							}
							else
							{
								//创建Webapp属性文件
								File webappFile;
							
								if (!(webappFile = new File(webInf, "webapp.properties")).exists() && !writeWebappProperties(webappFile))
								{
									ret = false;
										
									Log.log("ServletServer.loadWebInformations : fail to create webapp.properties !", 38280596832649216L);
								}
								else
								{
									//创建主页
									if (!writeDefaultPage(requestURLBase, new File(webapps, "index.htm")))
									{
										ret = false;
											
										Log.log("ServletServer.loadWebInformations : fail to create default page(index.htm) !", 38280596832649216L);
									}
								}
							}
						}
					}
				}
			}

			// On any layout failure the server object is discarded without being started, and no
			// application contexts have been loaded yet.
			if (!ret)
			{
				Log.log("ServletServer.loadServer : fail to load web informations !", 38280596832649216L);

				return null;
			}

			// The server's document base is set to "webpages" only after its images, WEB-INF files
			// and index.htm are in place.
			server.setDocumentBase(new URL("file", null, webapps.getPath()));

			// Every child named "application" becomes one context. The first child that fails
			// aborts the loop and returns null, and contexts already created stay on the unstarted
			// server.
			Vector applications = messageParams.getChildren("application");

			for (int i = 0; i < applications.size(); i++)
			if (!loadContext(server, (MessageParams)applications.elementAt(i), serverPath))
			{
				Log.log("ServletServer.loadServer : fail to load applications !", 38280596832649216L);

				return null;
			}

			// The server starts only after the layout is complete and every application context
			// has loaded.
			server.start();

			return server;
		}
		catch (Exception e)
		{
			Log.log("ServletServer.loadServer : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.loadServer : unexpected exit !", 38280596832649216L);

			return null;
		}
	}
	
    /**
     * 关闭服务器
     * server : 服务器
     */
	public static void closeServer(HttpServer server)
	{
		try
		{
			// Removes the context registered under the id "Dominator" before stopping the server.
			server.removeContext("Dominator");
			server.stop();

			try
			{
				// After stop, a connection to the local host on the server's port is opened and
				// closed at once. A failure here is logged on its own and does not reach the outer
				// handler.
				new Socket(InetAddress.getLocalHost(), server.getPort()).close();
			}
			catch (Exception e)
			{
				Log.log("ServletServer.closeServer : " + e.getMessage(), 36028799166447616L);
			}
		}
		catch (Exception e)
		{
			Log.log("ServletServer.closeServer : " + e.getMessage(), 38280596832649216L);
			Log.log("ServletServer.closeServer : unexpected exit !", 38280596832649216L);
		}
	}
}

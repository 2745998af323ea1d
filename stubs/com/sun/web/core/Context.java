/*
 * Stand-in for the servlet container that ServletServer drives (the real one can't be had): one web
 * application context, handed on to Jetty 9.4. Only the members that the program calls are here.
 */
package com.sun.web.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.Invoker;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves its document base at its mapping: welcome files and the invoker as its
 * WEB-INF/webapp.properties says, mime types from WEB-INF/mime.properties, any servlet class under
 * /servlet/&lt;class name&gt;, and HTTP sessions.
 */
public class Context
{
    private final ServletContextHandler handler;
    private URL documentBase;

    public Context(String mapping)
    {
        handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath(mapping);
    }

    public ServletContextHandler getHandler()
    {
        return handler;
    }

    public void setDocumentBase(URL url)
    {
        documentBase = url;
    }

    public void init() throws Exception
    {
        File base = new File(documentBase.getPath());
        handler.setResourceBase(base.getAbsolutePath());

        Properties webapp = load(new File(base, "WEB-INF/webapp.properties"));
        String welcome = webapp.getProperty("welcomefiles");
        if (welcome != null)
            handler.setWelcomeFiles(welcome.split(","));
        if ("true".equals(webapp.getProperty("invoker")))
        {
            ServletHolder invoker = new ServletHolder(Invoker.class);
            invoker.setInitParameter("nonContextServlets", "true");
            handler.addServlet(invoker, "/servlet/*");
        }

        Properties mime = load(new File(base, "WEB-INF/mime.properties"));
        for (Iterator i = mime.stringPropertyNames().iterator(); i.hasNext();)
        {
            String extension = (String) i.next();
            handler.getMimeTypes().addMimeMapping(extension, mime.getProperty(extension));
        }

        handler.addServlet(DefaultServlet.class, "/");

        if (handler.getServer() != null && handler.getServer().isStarted() && !handler.isStarted())
            handler.start();
    }

    private static Properties load(File file) throws IOException
    {
        Properties props = new Properties();
        if (file.exists())
        {
            FileInputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
        }
        return props;
    }
}

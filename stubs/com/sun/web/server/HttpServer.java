/*
 * Stand-in for the servlet container that ServletServer drives (the real one can't be had), handed on
 * to Jetty 9.4. Only the members that the program calls are here. With no address given it listens on
 * the loopback address.
 */
package com.sun.web.server;

import com.sun.web.core.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.util.IO;

/**
 * Serves its document base at "/" and each context at its mapping. Request parameters are decoded as
 * ISO-8859-1, as the container that the pages were written for did.
 */
public class HttpServer
{
    private final Server server = new Server();
    private final ServerConnector connector = new ServerConnector(server);
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();
    private final Hashtable<String, Context> byId = new Hashtable<String, Context>();
    private URL documentBase;
    private File workDir;
    private boolean workDirPersistent;

    public HttpServer(int port, InetAddress inet, String hostName)
    {
        connector.setPort(port);
        connector.setHost((inet != null ? inet : InetAddress.getLoopbackAddress()).getHostAddress());
        server.addConnector(connector);

        HandlerWrapper latin1 = new HandlerWrapper()
        {
            public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
            {
                baseRequest.setQueryEncoding("ISO-8859-1");
                if (request.getCharacterEncoding() == null)
                    baseRequest.setCharacterEncodingUnchecked("ISO-8859-1");
                super.handle(target, baseRequest, request, response);
            }
        };
        latin1.setHandler(contexts);
        server.setHandler(latin1);
    }

    public void setWorkDir(File dir)
    {
        workDir = dir;
    }

    public void setWorkDirPersistent(boolean persistent)
    {
        workDirPersistent = persistent;
    }

    public void setDocumentBase(URL url)
    {
        documentBase = url;
    }

    public Context createContext(String id, String mapping)
    {
        Context context = new Context(mapping);
        byId.put(id, context);
        contexts.addHandler(context.getHandler());
        return context;
    }

    public void removeContext(String id) throws Exception
    {
        Context context = byId.remove(id);
        if (context != null)
        {
            contexts.removeHandler(context.getHandler());
            context.getHandler().stop();
        }
    }

    public void start() throws Exception
    {
        if (documentBase != null)
        {
            Context root = createContext("", "/");
            root.setDocumentBase(documentBase);
            root.init();
        }
        if (workDir != null)
        {
            workDir.mkdirs();
            for (Handler handler : contexts.getHandlers())
                ((org.eclipse.jetty.server.handler.ContextHandler) handler).setAttribute("javax.servlet.context.tempdir", workDir);
        }
        server.start();
    }

    public void stop() throws Exception
    {
        server.stop();
        if (workDir != null && !workDirPersistent)
            IO.delete(workDir);
    }

    public int getPort()
    {
        int port = connector.getLocalPort();
        return port > 0 ? port : connector.getPort();
    }
}

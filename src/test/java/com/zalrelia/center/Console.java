package com.zalrelia.center;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A center started on a free loopback port with its own home, and a browser of its console.
 */
public class Console
{
    public final Center center;
    public final File home;
    private final String base;
    private String cookie;
    /** The tree as the last login gave it. */
    public String tree;
    public int status;
    public String location;
    public String contentType;
    public byte[] body;

    private Console (Center center, File home)
    {
        this.center = center;
        this.home = home;
        this.base = "http://127.0.0.1:"+center.getPort();
    }

    /**
     * Starts a center whose settings hold the console, the account admin/secret and the elements given.
     */
    public static Console start (String elements) throws Exception
    {
        File home = Files.createTempDirectory("center").toFile();
        int port;
        // Port 0 makes the system pick a free loopback port. The socket is closed before the
        // center binds that port.
        try (ServerSocket socket = new ServerSocket(0,1,InetAddress.getLoopbackAddress()))
        {
            port = socket.getLocalPort();
        }
        File settings = new File(home,"center.xml");
        try (OutputStream out = new FileOutputStream(settings))
        {
            // The center's home is the temporary directory, so stop can remove everything the
            // center wrote.
            out.write(("<center id=\"7\" home=\""+home.getPath()+"\"><server port=\""+port+"\">"
                + "<application id=\"Dominator\" mapping=\"/dominator\" docBase=\"webpages\"/></server>"
                + "<account name=\"admin\" password=\"secret\" role=\"administrator\"/>"+elements+"</center>").getBytes("UTF-8"));
        }
        return new Console(Center.start(settings),home);
    }

    /** Another browser of the same center, with no session yet. */
    public Console newBrowser ()
    {
        // Shares the center but has no cookie, so it starts logged out.
        return new Console(center,home);
    }

    /** The nodeID that the tree gives the node of that name. */
    public static String node (String tree, String name)
    {
        // Node ids are eight lowercase hex digits. The name is quoted so it matches literally, and
        // the first match wins.
        Matcher m = Pattern.compile("nodeID=([0-9a-f]{8})' target='main'>"+Pattern.quote(name)+"<").matcher(tree);
        if (!m.find()) throw new AssertionError(name+" not in "+tree);
        return m.group(1);
    }

    public static String page (Class servlet)
    {
        return "/servlet/"+servlet.getName();
    }

    public String get (String path) throws Exception
    {
        return send(path,null);
    }

    /** Posts the form; pairs are name, value, name, value... */
    public String post (String path, String... pairs) throws Exception
    {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
            form.append(i > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i+1],"UTF-8"));
        return send(path,form.toString());
    }

    /** Submits a page's form on the gateway's node with the pairs given; the page with its dump unescaped. */
    public String submit (Class page, String gateway, String... pairs) throws Exception
    {
        String[] form = new String[pairs.length+4];
        // The node id and the submit button come before the caller's pairs, and the tree must come
        // from an earlier login.
        System.arraycopy(new String[] {"nodeID",node(tree,"Gateway "+gateway),"submit","发送"},0,form,0,4);
        System.arraycopy(pairs,0,form,4,pairs.length);
        // Only these three entities are turned back into characters; &amp; and all others stay as
        // sent.
        return post(page(page),form).replace("&quot;","\"").replace("&lt;","<").replace("&gt;",">");
    }

    /** The message id in a page's dump. */
    public static String messageId (String html)
    {
        Matcher m = Pattern.compile("messageId = \"([^\"]*)\"").matcher(html);
        if (!m.find()) throw new AssertionError(html);
        return m.group(1);
    }

    /** Logs in as admin; gives the tree. */
    public String login () throws Exception
    {
        post("/servlet/com.zalrelia.servlet.system.SystemLogin","account","admin","password","secret");
        return tree = get("/servlet/com.zalrelia.servlet.system.SystemTree");
    }

    private String send (String path, String form) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection)new URL(base+path).openConnection();
        // Redirects are not followed, so callers can read the status and Location of the first
        // reply themselves.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie",cookie);
        if (form != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("US-ASCII"));
        }
        status = c.getResponseCode();
        location = c.getHeaderField("Location");
        contentType = c.getContentType();
        String setCookie = c.getHeaderField("Set-Cookie");
        // Only the name=value part of the last Set-Cookie header is kept, and it is sent with
        // every later request.
        if (setCookie != null) cookie = setCookie.split(";")[0];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Error statuses put the body on the error stream, which can be null, giving an empty
        // body.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
        {
            if (in != null) in.transferTo(bytes);
        }
        body = bytes.toByteArray();
        return new String(body,"UTF-8");
    }

    public void stop ()
    {
        center.stop();
        com.zalrelia.FileUtil.removeDirectory(home);
    }
}

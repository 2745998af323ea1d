package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import com.zalrelia.Log;
import com.zalrelia.center.Console;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One console serves every test. Log settings are global, so restoreLog puts them back after each
 * test.
 */
public class ConsoleTest
{
    private static Console console;

    @BeforeClass
    public static void start () throws Exception
    {
        console = Console.start("");
    }

    @AfterClass
    public static void stop ()
    {
        if (console != null) console.stop();
    }

    @After
    public void restoreLog ()
    {
        Log.setPrintEnabled(true);
        Log.setFileEnabled(false);
        // Sets bits 0 to 59, so every flag is on and the mode in the top four bits is 0.
        Log.setMode((1L<<60)-1);
    }

    @Test
    public void theLoginPageAndItsLogoAreServed () throws Exception
    {
        String page = console.get("/");
        assertEquals(200,console.status);
        assertTrue(page,page.contains("action=\"/servlet/"+SystemLogin.servletPath+"\""));
        assertTrue(page,page.contains("请使用正确的用户名和密码登陆"));

        console.get("/images/logo.gif");
        assertEquals(200,console.status);
        assertEquals("image/gif",console.contentType);
        // A GIF89a header shows the body holds the image bytes rather than a page.
        assertEquals("GIF89a",new String(console.body,0,6,"US-ASCII"));
    }

    @Test
    public void aWrongPasswordGivesTheErrorPageAndTheRightOneTheFrameset () throws Exception
    {
        // A separate browser without the shared console's login.
        Console stranger = console.newBrowser();
        String page = stranger.post(Console.page(SystemLogin.class),"account","admin","password","wrong");
        assertTrue(page,page.contains("Invalid account or password"));
        assertTrue(page,page.contains("<form method=\"POST\" action=\"/servlet/"+SystemLogin.servletPath+"\""));
        // A wrong password must not reach the frameset.
        assertFalse(page,page.contains("<frameset"));

        page = stranger.post(Console.page(SystemLogin.class),"account","admin","password","secret");
        assertTrue(page,page.contains("<frame src=\"/servlet/"+SystemTree.servletPath+"\" name=\"system\">"));
        assertTrue(page,page.contains("<frame src=\"/servlet/"+SystemVersion.servletPath+"\" name=\"main\">"));
        assertTrue(stranger.get(Console.page(SystemVersion.class)).contains("Kernel 3.0"));
    }

    @Test
    public void aPageAskedForBeforeLoggingInLeadsToTheLoginPage () throws Exception
    {
        Console stranger = console.newBrowser();
        String page = stranger.get(Console.page(SystemVersion.class));
        assertTrue(page,page.contains("top.location='/index.htm'"));
        assertFalse(page,page.contains("Kernel 3.0"));
    }

    @Test
    public void theTreeLinksTheCenterAndTheSystemPages () throws Exception
    {
        String tree = console.login();
        String id = "?nodeID="+Console.node(tree,"Center 7");
        assertTrue(tree,tree.contains("<a href='/servlet/"+DumpCenter.className+id+"' target='main'>Center 7</a>"));
        assertTrue(tree,tree.contains("/servlet/"+SystemVersion.servletPath+id));
        assertTrue(tree,tree.contains("/servlet/"+SystemLog.servletPath+id));
        assertTrue(tree,tree.contains("/servlet/"+DumpEnvironment.className+id));
        assertTrue(tree,tree.contains("/servlet/"+DumpTask.className+id));
    }

    @Test
    public void theFileLogFormOpensAndClosesTheFileLog () throws Exception
    {
        console.login();
        console.post(Console.page(ToggleFileLog.class),"open","打开");
        assertEquals(302,console.status);
        assertTrue(console.location,console.location.endsWith("/servlet/"+SystemLog.servletPath));
        assertTrue(Log.isFileEnabled());
        String page = console.get(Console.page(SystemLog.class));
        assertTrue(page,page.contains("value=\"已经打开\""));

        // With the file log open, the log directory must hold exactly one file after another
        // login.
        console.login();
        File[] logs = new File(console.home,"log").listFiles();
        assertEquals(1,logs.length);

        console.post(Console.page(ToggleFileLog.class),"close","关闭");
        assertFalse(Log.isFileEnabled());
    }

    @Test
    public void thePrintLogFormClosesThePrintLog () throws Exception
    {
        console.login();
        console.post(Console.page(TogglePrintLog.class),"close","关闭");
        assertFalse(Log.isPrintEnabled());
        String page = console.get(Console.page(SystemLog.class));
        // The value has to appear at least twice, once for the print log and once for the file
        // log. If it is absent, both indexes are -1 and equal, so the check fails.
        assertTrue(page,page.indexOf("value=\"已经关闭\"") != page.lastIndexOf("value=\"已经关闭\""));
    }

    @Test
    public void theConfigurationFormSetsTheModeAndTheMasks () throws Exception
    {
        console.login();
        console.post(Console.page(UpdateLog.class),"mode","3","gateway","ON","exception","ON","submit","修改");
        // The mode sits in bits 60 to 63. For example, mode 3 gives (mode>>60)&15 = 3.
        assertEquals(3,(Log.getMode()>>60)&15);
        // The posted gateway and exception boxes set bits 29 and 55. Bit 30 stays clear because
        // its box was not sent.
        assertTrue(Log.isFlagSet(1L<<29));
        assertTrue(Log.isFlagSet(1L<<55));
        assertFalse(Log.isFlagSet(1L<<30));

        String page = console.get(Console.page(SystemLog.class));
        assertTrue(page,page.contains("name=\"mode\" value=\"3\""));
        assertTrue(page,page.contains("name=\"gateway\" value=\"ON\"checked"));
        assertTrue(page,page.contains("name=\"center\" value=\"ON\">"));
    }

    @Test
    public void theEnvironmentAndTasksPagesShowRealValues () throws Exception
    {
        console.login();
        String page = console.get(Console.page(DumpEnvironment.class));
        assertTrue(page,page.contains("default charset = UTF-8"));
        assertTrue(page,page.contains("GB18030"));

        page = console.get(Console.page(DumpTask.class));
        // The test thread itself must be listed as running.
        assertTrue(page,page.contains(Thread.currentThread().getName()+"    RUNNABLE"));
    }
}

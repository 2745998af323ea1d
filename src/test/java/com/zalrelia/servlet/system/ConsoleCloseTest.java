package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import com.zalrelia.center.Console;

import java.io.IOException;

import org.junit.Test;

public class ConsoleCloseTest
{
    @Test
    public void theApplicationContextAnswersAtItsMappingUntilTheServerIsClosed () throws Exception
    {
        Console console = Console.start("");
        try
        {
            String page = console.get("/dominator/index.htm");
            assertEquals(200,console.status);
            assertTrue(page,page.contains("请使用正确的用户名和密码登陆"));
        }
        finally
        {
            console.stop();
        }
        // After stop the request must end in an IOException. Any answer, whatever its status,
        // fails the test.
        try
        {
            console.get("/dominator/index.htm");
            fail("still answers: "+console.status);
        }
        catch (IOException e)
        {
        }
    }
}

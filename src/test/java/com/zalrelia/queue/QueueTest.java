package com.zalrelia.queue;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueueTest
{
    private File dir;

    @Before
    public void setUp () throws Exception
    {
        dir = Files.createTempDirectory("queue").toFile();
    }

    @After
    public void tearDown ()
    {
        // The cleanup properties are global to the JVM, so clearing them keeps one test's setting
        // out of the next.
        System.clearProperty("queue.file.hash.cleanup");
        System.clearProperty("queue.directory.cleanup");
        com.zalrelia.FileUtil.removeDirectory(dir);
    }

    /** Reads the empty queue; writes a, b, c; reads a; reopens; reads b, c; the counters carry over. */
    private static void checkFifoAcrossRestart (BaseQueue q, QueueOpener reopen) throws Exception
    {
        assertNull(q.read());
        q.write("a");
        q.write("b");
        q.write("c");
        assertEquals(3,q.size());
        assertEquals("a",q.read());
        // The first queue is shut down before the reopen, so the new instance starts from what was
        // saved.
        q.shutdown();

        BaseQueue again = reopen.open();
        assertEquals(2,again.size());
        assertTrue(again.hasElements());
        assertEquals("b",again.read());
        assertEquals("c",again.read());
        assertFalse(again.hasElements());

        Properties props = new Properties();
        again.exportStats(props);
        // written and read add up across both instances: three writes, then one read before the
        // restart and two after.
        assertEquals("3",props.get("written"));
        assertEquals("3",props.get("read"));
        assertEquals("0",props.get("size"));
        again.shutdown();
    }

    interface QueueOpener
    {
        BaseQueue open () throws Exception;
    }

    @Test
    public void listFileQueueIsFirstInFirstOutAcrossRestart () throws Exception
    {
        final File file = new File(dir,"list.dat");
        checkFifoAcrossRestart(new ListFileQueue("queue.file.list",file,16),() -> new ListFileQueue("queue.file.list",file,16));
    }

    @Test
    public void listFileQueueCountsOnlyWhileNotifyIsEnabled () throws Exception
    {
        ListFileQueue q = new ListFileQueue("queue.file.list",new File(dir,"notify.dat"),16);
        // A write made while notify is off is still queued and read back, but it is not counted as
        // written.
        q.setNotifyEnabled(false);
        q.write("a");
        q.setNotifyEnabled(true);
        q.write("b");
        assertEquals("a",q.read());

        Properties props = new Properties();
        q.exportStats(props);
        assertEquals("1",props.get("written"));
        assertEquals("1",props.get("read"));
        q.shutdown();
    }

    @Test
    public void hashFileQueueIsFirstInFirstOutAcrossRestart () throws Exception
    {
        final File file = new File(dir,"hash.dat");
        checkFifoAcrossRestart(new HashFileQueue(file,16),() -> new HashFileQueue(file,16));
    }

    @Test
    public void directoryQueueIsFirstInFirstOutAcrossRestart () throws Exception
    {
        final File sub = new File(dir,"objects");
        sub.mkdir();
        checkFifoAcrossRestart(new DirectoryQueue(sub),() -> new DirectoryQueue(sub));
    }

    @Test
    public void directoryQueueReadsPastTheGapThatAFailedWriteLeaves () throws Exception
    {
        DirectoryQueue q = new DirectoryQueue(dir);
        // A plain Object cannot be serialised, so this write fails but still leaves a gap; the
        // first read returns null for it and the next read goes past it.
        q.write(new Object());
        q.write("a");
        assertNull(q.read());
        assertEquals("a",q.read());
        assertEquals(0,q.size());
        q.shutdown();
    }

    @Test
    public void priorityQueueServesHighestPriorityFirstInWritingOrder () throws Exception
    {
        File file = new File(dir,"priority.dat");
        PriorityHashFileQueue q = new PriorityHashFileQueue(file,16);
        assertTrue(q.writeWithPriority("low1",1));
        // A write that fails returns false and is not counted in the size of 4 after the reopen.
        assertFalse(q.writeWithPriority(new Object(),3));
        q.writeWithPriority("high1",7);
        q.writeWithPriority("low2",1);
        q.writeWithPriority("high2",7);
        q.shutdown();

        q = new PriorityHashFileQueue(file,16);
        assertEquals(4,q.size());
        // The higher priority number is served first, and within one priority the writing order
        // holds, even after a reopen.
        assertEquals("high1",q.read());
        assertEquals("high2",q.read());
        assertEquals("low1",q.read());
        assertEquals("low2",q.read());
        assertNull(q.read());
        assertFalse(q.hasElements());
        q.shutdown();
    }

    @Test
    public void printStateReportsSizeAndCounts () throws Exception
    {
        HashFileQueue q = new HashFileQueue(new File(dir,"state.dat"),10);
        q.write("x");
        q.write("y");
        q.write("z");
        q.read();

        StringWriter sw = new StringWriter();
        q.printState("sms",new PrintWriter(sw,true));
        String state = sw.toString();
        // With capacity 10, three writes and one read: size 2, total 3, and free 10 - 2 = 8.
        assertTrue(state,state.startsWith("sms       HashFile"));
        assertTrue(state,state.contains("S2 "));
        assertTrue(state,state.contains("C10 "));
        assertTrue(state,state.contains("#3 "));
        assertTrue(state,state.contains("*8 "));
        assertTrue(state,state.contains("written 3 read 1"));

        Properties props = new Properties();
        q.exportStats(props);
        assertEquals("HashFileQueue",props.get("type"));
        assertEquals("2",props.get("size"));
        assertEquals("3",props.get("total count"));
        assertEquals("8",props.get("free count"));
        q.shutdown();
    }

    @Test
    public void cleanupRemovesWhatTheQueueLeftOnDisk () throws Exception
    {
        File file = new File(dir,"clean.dat");
        System.setProperty("queue.file.hash.cleanup","true");
        HashFileQueue q = new HashFileQueue(file,4);
        q.write("left behind");
        q.shutdown();
        // With the cleanup property set, shutdown deletes the file even though an entry is still
        // in it.
        assertFalse(file.exists());

        File sub = new File(dir,"clean");
        sub.mkdir();
        System.setProperty("queue.directory.cleanup","true");
        DirectoryQueue d = new DirectoryQueue(sub);
        d.write("left behind");
        d.shutdown();
        // Directory cleanup removes the queue's directory itself, not only the files inside it.
        assertFalse(sub.exists());
    }
}

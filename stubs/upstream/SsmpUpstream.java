/*
 * Stand-in for the SSMP upstream that a client router connects to: another center, which can't be
 * had. It listens on the loopback address, prints each packet it reads, and answers it with a
 * DeliverPacket whose cid is the packet's tid and whose status is "0".
 */
package upstream;

import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SsmpUpstream
{
    private final ServerSocket server;

    public SsmpUpstream(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /** Accepts connections and serves each on a thread of its own. */
    public void run()
    {
        while (!server.isClosed())
        {
            try
            {
                final Socket socket = server.accept();
                Thread thread = new Thread("SsmpUpstream(" + socket.getRemoteSocketAddress() + ")")
                {
                    public void run()
                    {
                        serve(socket);
                    }
                };
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e)
            {
                // closed
            }
        }
    }

    private void serve(Socket socket)
    {
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
            PrintWriter printer = new PrintWriter(System.out, true);
            for (int n = 1;; n++)
            {
                DeliverPacket packet = (DeliverPacket) in.readObject();
                packet.dump(printer);

                DeliverPacket answer = new DeliverPacket(n);
                answer.tid = "U" + n;
                answer.cid = packet.tid;
                answer.status = "0";
                out.writeObject(answer);
                out.flush();
            }
        }
        catch (Exception e)
        {
            System.out.println("SsmpUpstream : connection closed (" + e + ")");
        }
    }

    /**
     * @param args args[0] the port, 9001 by default
     */
    public static void main(String[] args) throws IOException
    {
        SsmpUpstream upstream = new SsmpUpstream(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
        System.out.println("SsmpUpstream : listening on 127.0.0.1:" + upstream.getPort());
        upstream.run();
    }
}

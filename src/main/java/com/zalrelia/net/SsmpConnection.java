package com.zalrelia.net;

import com.zalrelia.core.session.Session;
import com.zalrelia.core.session.transactor.SessionTransactor;
import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * An SSMP connection on a socket: packets cross it as serialized Java objects.<br>
 */
public final class SsmpConnection
{
    private Socket socket;
    private Session session;
    private SessionTransactor transactor;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    /**
     * The output stream is built here and the input stream only on first read, so two ends built
     * the same way never wait on each other.
     */
    public SsmpConnection (Socket socket, Session session, SessionTransactor transactor) throws IOException
    {
        this.socket = socket;
        this.session = session;
        this.transactor = transactor;
        out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        // Sends the stream header now, because the peer's ObjectInputStream constructor blocks
        // until it reads this header.
        out.flush();
    }

    /**
     * Opens the packet's transaction and writes the packet.
     */
    public synchronized void send (DeliverPacket packet) throws IOException
    {
        // The transaction is opened before the write, so it exists before the packet leaves.
        transactor.open(packet);
        out.writeObject(packet);
        out.flush();
        // Clears the back-reference table, so a packet object sent again is written in full with
        // its current fields.
        out.reset();
        session.packetSent();
    }

    /**
     * Reads the next packet; blocks until one comes.
     */
    public DeliverPacket read () throws IOException, ClassNotFoundException
    {
        // Built lazily because the ObjectInputStream constructor blocks until the peer's header
        // arrives.
        if (in == null) in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));

        DeliverPacket packet = (DeliverPacket)in.readObject();
        session.packetReceived();
        return packet;
    }

    public void close ()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }
}

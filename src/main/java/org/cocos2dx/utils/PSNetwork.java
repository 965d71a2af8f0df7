package org.cocos2dx.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The offline push connection: UTF-8 text lines over TCP. The client sends "USER name" once
 * connected and "HB" as its heartbeat; every line the server sends is a message to show.
 */
public class PSNetwork {
    /** False turns the push networking off: the push service then makes no connection. */
    public static boolean mNetState = true;

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final Socket socket = new Socket();
    private final BufferedReader reader;
    private final Writer writer;

    public PSNetwork(String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    public synchronized void send(String line) throws IOException {
        writer.write(line + "\n");
        writer.flush();
    }

    /** The next line from the server, or null once it has closed the connection. */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

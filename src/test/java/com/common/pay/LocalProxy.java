package com.common.pay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support (not a test): a proxy on 127.0.0.1 that the JVM's HTTP(S) requests are sent to while it
 * runs. It notes each request line (for HTTPS: "CONNECT host:port ...") and closes the connection, so
 * every request fails as an unreachable server does, and nothing leaves this machine.
 */
final class LocalProxy implements AutoCloseable {
    /**
     * Even indices are hosts and odd ones ports; the constructor's i % 2 relies on this order.
     */
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final ServerSocket server;
    /**
     * The values held before this proxy set its own; close puts them back, and clears any that
     * were unset (null).
     */
    private final String[] saved = new String[PROPS.length];
    /**
     * Written by the serve thread and read by the test thread, hence the copy-on-write list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();

    LocalProxy() throws IOException {
        // Port 0 lets the system pick a free port; the socket listens on loopback only, with a
        // backlog of 50.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        for (int i = 0; i < PROPS.length; i++) {
            saved[i] = System.getProperty(PROPS[i]);
            System.setProperty(PROPS[i], i % 2 == 0 ? "127.0.0.1" : String.valueOf(server.getLocalPort()));
        }
        Thread t = new Thread(this::serve, "LocalProxy");
        // A daemon thread, so a proxy left open cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                // Only the first line is read, and the socket is then closed without a reply, so
                // the client sees a failed request.
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line != null) {
                    requests.add(line);
                }
            } catch (IOException e) {
                // accept throws once close() has closed the server socket, which ends the loop; an
                // I/O error on any one connection also stops serving.
                return;
            }
        }
    }

    /** How many requests went to the host. */
    long countTo(String host) {
        // A substring match, so a host given here also counts request lines that hold it inside a
        // longer host name.
        return requests.stream().filter(r -> r.contains(host)).count();
    }

    @Override
    public void close() throws IOException {
        for (int i = 0; i < PROPS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(PROPS[i]);
            } else {
                System.setProperty(PROPS[i], saved[i]);
            }
        }
        server.close();
    }
}

// Stand-in for the stats server behind Config's addresses: an HTTP proxy on 127.0.0.1 that keeps
// each request it receives and answers 200. start() points the JVM's HTTP proxy at it.
package com.norvilor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {

    /** The full address of each request received, e.g. http://host/path?query. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public static StatsServer start() throws IOException {
        StatsServer stats = new StatsServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            stats.requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return stats;
    }
}

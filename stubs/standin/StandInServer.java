// Stand-in for the outside servers the app reaches (the Places search and the host of the Quran
// page images): one small HTTP server on this machine's loopback address, doing their work.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer {
    /** The port that the app's settings (string resources) name. */
    public static final int PORT = 8765;

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws IOException {
        // Unlike the real servers, this one listens only on loopback, and starting it again while
        // the port is held throws.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/maps/api/place/search/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PlacesSearch.handle(exchange);
            }
        });
        server.createContext("/QuranAthan.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PageImages.handle(exchange);
            }
        });
        server.start();
        return new StandInServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT);
    }
}

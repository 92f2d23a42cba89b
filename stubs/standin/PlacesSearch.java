// Stand-in for the Places search server. SKELETON: to be written by the issue 7 work.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class PlacesSearch {
    static void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}

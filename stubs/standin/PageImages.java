// Stand-in for the file host of the Quran page images. SKELETON: to be written by the issue 5 work.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class PageImages {
    static void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}

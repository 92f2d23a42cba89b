// Stand-in for the file host of the Quran page images: serves QuranAthan.zip, made here, holding
// QuranAthan/<n>.jpg for the pages 1 to 604 of the mushaf, each a plain cream page.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class PageImages {
    static final int PAGES = 604;
    private static byte[] zip;

    static void handle(HttpExchange exchange) throws IOException {
        byte[] body = zip();
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        // The app works out its progress from the Content-Length that this sends.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static synchronized byte[] zip() throws IOException {
        if (zip == null) {
            BufferedImage image = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xF5, 0xEB, 0xD0));
            g.fillRect(0, 0, 120, 180);
            g.dispose();
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpg);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(bytes);
            out.putNextEntry(new ZipEntry("QuranAthan/"));
            out.closeEntry();
            for (int page = 1; page <= PAGES; page++) {
                out.putNextEntry(new ZipEntry("QuranAthan/" + page + ".jpg"));
                out.write(jpg.toByteArray());
                out.closeEntry();
            }
            out.close();
            zip = bytes.toByteArray();
        }
        return zip;
    }
}

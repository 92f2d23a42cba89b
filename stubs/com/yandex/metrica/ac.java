// Stand-in for the Yandex Metrica analytics SDK (not available here): reads a response body.
package com.yandex.metrica;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ac {
    static byte[] b(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }
}

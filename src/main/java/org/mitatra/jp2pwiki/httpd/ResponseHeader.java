package org.mitatra.jp2pwiki.httpd;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

/**
 *
 * Collects the status line and header lines of a HTTP response and writes
 * them to the output stream.
 *
 */
public class ResponseHeader {

    static Logger logger = Logger.getLogger(ResponseHeader.class);

    private final OutputStream os;
    private final Vector<String> lines = new Vector<String>();

    public ResponseHeader(final OutputStream os) {
        this.os = os;
    }

    /**
     * Adds a line; the status line has to be added first.
     */
    public void addHeaderLine(final String line) {
        lines.add(line);
    }

    /**
     * Writes every line ended by CRLF, then the empty line that ends the
     * header.
     */
    public void sendHeader() throws IOException {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i));
            sb.append(Config.CRLF);
        }
        sb.append(Config.CRLF);
        logger.trace("sendHeader() - " + sb);
        os.write(sb.toString().getBytes());
        os.flush();
    }

}

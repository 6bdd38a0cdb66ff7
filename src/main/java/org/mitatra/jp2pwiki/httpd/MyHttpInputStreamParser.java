package org.mitatra.jp2pwiki.httpd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

/**
 *
 * parses a HTTP Request out of a InputStream. Its able to parse basic headers,
 * of type application/multipart and application/x-www-form-urlencoded
 *
 */
public class MyHttpInputStreamParser {

    static Logger logger = Logger.getLogger(MyHttpInputStreamParser.class);

    /**
     * Reads a line terminated by CRLF. A CR that is not followed by LF is
     * replaced by a newline.
     */
    private static String crlfReadline(final InputStream is) throws IOException {
        int buffer = -1;
        String currentLine = "";
        while ((buffer = is.read()) != -1) {
            if (buffer == "\r".toCharArray()[0]) {
                buffer = is.read();
                if (buffer == "\n".toCharArray()[0]) {
                    // LF gelesen
                    return currentLine;
                } else {
                    currentLine += "\n";
                    if (buffer != -1) {
                        currentLine += (char) buffer;
                    }
                }
            } else {
                currentLine += (char) buffer;
            }
        }
        return currentLine;
    }

    /**
     * Reads bytes up to the next line starting with the boundary and returns
     * them without the line break preceding the boundary.
     */
    public static byte[] readToBoundary(final InputStream is, final String boundary) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayOutputStream candidate = new ByteArrayOutputStream();
        int buffer = -1;
        while ((buffer = is.read()) != -1) {
            if ((char) buffer == '\n') {
                baos.write(buffer);
            } else {
                baos.write(buffer);
                continue;
            }
            while ((buffer = is.read()) != -1) {
                candidate.write(buffer);
                if ((char) buffer == '\n' || (char) buffer == '\r') {
                    final String candidateString = new String(candidate.toByteArray());
                    if (candidateString.startsWith(boundary) || candidateString.startsWith("--" + boundary)) {
                        return Arrays.copyOf(baos.toByteArray(), baos.toByteArray().length - Config.CRLF.getBytes().length); // -2
                    }
                    baos.write(candidate.toByteArray());
                    candidate = new ByteArrayOutputStream();
                }
            }
        }
        return baos.toByteArray();
    }

    private Map<String, String> arguments = new HashMap<String, String>();

    private int contentLength = 0;
    /** the input stream that gets parsed. */
    private InputStream is;
    /** pointer to the parsed header of a request. */
    private RequestHeader header = null;
    /** Contains all the Multiparts of a request. */
    private Vector<Multipart> multiparts = new Vector<Multipart>();
    /** Specifies if the request was parsed. */
    private boolean parsed = false;
    /** raw request body. */
    private byte[] rawBody = new byte[1];
    /** raw request header. */
    private String rawHeader = "";

    public MyHttpInputStreamParser(final InputStream is) {
        this.is = is;
    }

    /**
     * Returns the RequestHeader. To be parsed you have to use processData()
     * first.
     */
    public RequestHeader getHeader() {
        return header;
    }

    /**
     * Returns the GET and POST arguments of a request. This Function will
     * return the merged values of the GET Arguments and the POST Arguments if
     * its not an multipart request.
     *
     * If the type is multipart, all text Multiparts will be treated as
     * POST Arguments. The GET Arguments are split from the Multiparts.
     *
     * But binary Multiparts are not saved as POST Argument.
     *
     * @return Map of the POST and GET Arguments
     */
    public Map<String, String> getArguments() {
        if (arguments == null) {
            return new HashMap<String, String>();
        }
        return arguments;
    }

    /**
     * Returns the Multiparts of a Request.
     *
     * @return all Multiparts of a Request
     */
    public Vector<Multipart> getMultiparts() {
        if (multiparts == null) {
            return new Vector<Multipart>();
        }
        return multiparts;
    }

    /**
     * returns the raw request body as byte array. Use processData() first.
     *
     * @return the raw request body.
     */
    byte[] getRawBody() {
        if (parsed) {
            return rawBody;
        } else {
            throw new IllegalStateException("The Data wasn't parsed. Use processData() first!");
        }
    }

    /**
     * returns the raw request header as string. Use processData() first.
     */
    String getRawHeader() {
        if (parsed) {
            return rawHeader;
        } else {
            throw new IllegalStateException("The Data wasn't parsed. Use processData() first!");
        }
    }

    private void parseArgumentsMultipart() {
        final String args = header.getArguments();
        StringTokenizer tokens = new StringTokenizer(args, "&");

        while (tokens.hasMoreTokens()) {
            final String entry = tokens.nextToken().trim();
            StringTokenizer keyValue = new StringTokenizer(entry, "=");

            String name = "";
            String value = "";

            if (keyValue.hasMoreTokens()) {
                name = keyValue.nextToken().trim().toLowerCase();
            }
            if (keyValue.hasMoreTokens()) {
                value = keyValue.nextToken().trim();
            }
            arguments.put(name, value);
        }

        for (int i = 0; i < multiparts.size(); i++) {
            Multipart mp = multiparts.get(i);
            if (mp.getHeader().getContentType().contains("text") || mp.getHeader().getContentType().length() < 1) {
                String name = mp.getHeader().getContentName();
                String value = new String(mp.getContentBody());
                value = value.trim();
                arguments.put(name, value);
            }
        }

    }

    private void parseArgumentsNoMultipart() {
        final String args = header.getArguments();
        StringTokenizer tokens = new StringTokenizer(args, "&");

        while (tokens.hasMoreTokens()) {
            final String entry = tokens.nextToken().trim();
            StringTokenizer keyValue = new StringTokenizer(entry, "=");

            String name = "";
            String value = "";

            if (keyValue.hasMoreTokens()) {
                name = keyValue.nextToken().trim().toLowerCase();
            }
            if (keyValue.hasMoreTokens()) {
                value = keyValue.nextToken().trim();
            }
            arguments.put(name, value);
        }

        // POST Arguments:
        final String body = new String(rawBody);
        tokens = new StringTokenizer(body, "&");
        while (tokens.hasMoreTokens()) {
            final String entry = tokens.nextToken().trim();
            StringTokenizer keyValue = new StringTokenizer(entry, "=");
            String name = "";
            String value = "";

            if (keyValue.hasMoreTokens()) {
                name = keyValue.nextToken().trim().toLowerCase();
            }
            if (keyValue.hasMoreTokens()) {
                value = keyValue.nextToken().trim();
                try {
                    value = URLDecoder.decode(value, "ISO-8859-1");
                } catch (UnsupportedEncodingException ex) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException ex1) {
                    }
                }
            }
            arguments.put(name, value);
        }
    }

    private byte[] parseBody() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int remaining = contentLength;
        while (remaining > 0) {
            final int read = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read == -1) {
                break;
            }
            baos.write(chunk, 0, read);
            remaining -= read;
        }
        return baos.toByteArray();
    }

    private String parseHeader() throws IOException {
        StringBuilder sb = new StringBuilder();
        String headerLine = "";
        while ((headerLine = crlfReadline(is)).length() != 0) {
            sb.append(headerLine + "\n");
            if (headerLine.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(headerLine.substring(("Content-Length:").length()).trim());
            }

        }
        return sb.toString();
    }

    private void parseMultiparts(final String boundary) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(rawBody);

        String line = "";
        StringBuilder sb = new StringBuilder();
        byte[] body = null;

        while (bais.available() > 0 && (line = crlfReadline(bais)).length() != 0) {
            sb.append(line);
            sb.append("\n");
            // readToBoundary consumes the boundary line after a part up to its line feed, so the
            // next line read starts the next part's header, or is only that line feed at the end
            if (line.contains(boundary) || (multiparts.size() > 0 && line.length() > 1)) {
                while ((line = crlfReadline(bais)).length() != 0) {
                    sb.append(line);
                    sb.append("\n");
                }
                // Fetch Content
                body = MyHttpInputStreamParser.readToBoundary(bais, boundary);
                Multipart mp = new Multipart(sb.toString(), body);
                multiparts.add(mp);
                sb = new StringBuilder();
                body = null;
            }
        }

        // a part whose header the loop ended on, at a blank line, is fetched here.
        if (line.length() == 0) {
            body = MyHttpInputStreamParser.readToBoundary(bais, boundary);
            Multipart mp = new Multipart(sb.toString(), body);
            multiparts.add(mp);
        }

    }

    /**
     * This function parses the Request and fills the header and arguments
     * fields.
     */
    public void processData() {
        try {
            rawHeader = parseHeader();
            header = new RequestHeader(rawHeader);
            rawBody = parseBody();
            if (header.getContentType().contains("multipart")) {
                parseMultiparts(header.getContentTypeBoundary());
                parseArgumentsMultipart();
            } else {
                parseArgumentsNoMultipart();
            }
            parsed = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MyHttpInputStreamParser [ Parsed?:");
        sb.append(parsed);
        sb.append(" - Header:\n");
        sb.append(this.header);
        sb.append(" - Multiparts:\n");
        for (int i = 0; i < multiparts.size(); i++) {
            sb.append(multiparts.get(i));
        }
        sb.append(" - Arguments:\n");
        Iterator<String> iterator = getArguments().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sb.append(key);
            sb.append("=");
            sb.append(getArguments().get(key));
            sb.append(", ");
        }
        sb.append(" ]");
        return sb.toString();
    }

}

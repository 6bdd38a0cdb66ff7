package org.mitatra.jp2pwiki.httpd;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 *
 * The parsed header of a HTTP request: the request line
 * "METHOD URL[?QUERY] HTTP/x" followed by the header lines, one a line.
 *
 */
public class RequestHeader {

    static Logger logger = Logger.getLogger(RequestHeader.class);

    private String method = "";
    /** the path of the url, lower-cased, without the query. */
    private String url = "";
    /** the query string of the url, "" when there is none. */
    private String arguments = "";
    private String contentType = "";
    private String rawHeader;

    /**
     * Parses a raw header as MyHttpInputStreamParser collects it: every line
     * ended by "\n".
     */
    public RequestHeader(final String rawHeader) {
        this.rawHeader = rawHeader;
        final String[] lines = rawHeader.split("\n");
        final StringTokenizer requestLine = new StringTokenizer(lines[0], " ");
        if (requestLine.hasMoreTokens()) {
            method = requestLine.nextToken();
        }
        if (requestLine.hasMoreTokens()) {
            final String target = requestLine.nextToken();
            final int query = target.indexOf('?');
            url = (query < 0 ? target : target.substring(0, query)).toLowerCase();
            arguments = query < 0 ? "" : target.substring(query + 1);
        }
        for (int i = 1; i < lines.length; i++) {
            final int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Content-Type")) {
                contentType = lines[i].substring(colon + 1).trim();
            }
        }
        logger.trace("RequestHeader() - method: " + method + ", url: " + url + ", arguments: " + arguments);
    }

    public String getArguments() {
        return arguments;
    }

    /**
     * Returns the value of the Content-Type line, "" when there is none.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the boundary parameter of a multipart Content-Type, "" when
     * there is none.
     */
    public String getContentTypeBoundary() {
        final StringTokenizer params = new StringTokenizer(contentType, ";");
        while (params.hasMoreTokens()) {
            final String param = params.nextToken().trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                return param.substring("boundary=".length()).replace("\"", "");
            }
        }
        return "";
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return rawHeader;
    }

}

package org.mitatra.jp2pwiki.httpd;

import java.util.StringTokenizer;

import org.mitatra.jp2pwiki.utils.MultipartUtils;

/**
 *
 * The header lines of one part of a multipart request.
 *
 */
public class MultipartHeader {

    private final String contentType;
    private final String contentName;

    public MultipartHeader(final String header) {
        contentType = MultipartUtils.getContentType(header);
        contentName = parseContentName(header);
    }

    /**
     * Returns the name="..." parameter of the Content-Disposition line, ""
     * when there is none.
     */
    private static String parseContentName(final String header) {
        final StringTokenizer lines = new StringTokenizer(header, "\n");
        while (lines.hasMoreTokens()) {
            final String line = lines.nextToken().trim();
            if (line.startsWith("Content-Disposition")) {
                final StringTokenizer params = new StringTokenizer(line, ";");
                while (params.hasMoreTokens()) {
                    final String param = params.nextToken().trim();
                    if (param.startsWith("name=") && param.length() > "name=".length()) {
                        return MultipartUtils.aTrim(param.substring("name=".length()));
                    }
                }
            }
        }
        return "";
    }

    public String getContentName() {
        return contentName;
    }

    /**
     * Returns the type of the Content-Type line, "" when there is none.
     */
    public String getContentType() {
        return contentType;
    }

}

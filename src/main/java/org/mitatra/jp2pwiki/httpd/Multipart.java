package org.mitatra.jp2pwiki.httpd;

/**
 *
 * One part of a multipart request: its header and its raw content.
 *
 */
public class Multipart {

    private final MultipartHeader header;
    private final byte[] contentBody;

    public Multipart(final String header, final byte[] contentBody) {
        this.header = new MultipartHeader(header);
        this.contentBody = contentBody;
    }

    public byte[] getContentBody() {
        return contentBody;
    }

    public MultipartHeader getHeader() {
        return header;
    }

}

package org.mitatra.jp2pwiki.httpd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/**
 * The request parser every page view, save and image upload goes through.
 */
public class MyHttpInputStreamParserTest {

	private static MyHttpInputStreamParser parse(byte[] request) {
		MyHttpInputStreamParser parser = new MyHttpInputStreamParser(new ByteArrayInputStream(request));
		parser.processData();
		return parser;
	}

	/** The url loses its query and its case; GET argument names are lower-cased, their values keep their case. */
	@Test
	public void getSplitsUrlAndQueryArguments() {
		MyHttpInputStreamParser p = parse("GET /Wiki/Main_Page?action=Versions&Version=2 HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes());
		assertEquals("GET", p.getHeader().getMethod());
		assertEquals("/wiki/main_page", p.getHeader().getUrl());
		assertEquals("Versions", p.getArguments().get("action"));
		assertEquals("2", p.getArguments().get("version"));
	}

	/**
	 * A saved form: names lower-cased, values url-decoded with their case kept, and no more body
	 * read than Content-Length says.
	 */
	@Test
	public void postBodyIsDecodedUpToContentLength() {
		String body = "Action=update&Source=Hello+World%21%0D%0AZwei+%3D+2";
		MyHttpInputStreamParser p = parse(("POST /wiki/Page HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body + "&version=9").getBytes());
		Map<String, String> args = p.getArguments();
		assertEquals("update", args.get("action"));
		assertEquals("Hello World!\r\nZwei = 2", args.get("source"));
		assertFalse(args.containsKey("version"));
	}

	/** The upload form of the edit page: the image comes back byte for byte, with its type. */
	@Test
	public void multipartUploadKeepsFileBytes() throws IOException {
		// no line feed inside, so the first line break is the one before the closing boundary
		byte[] image = { 'G', 'I', 'F', '8', '9', 'a', 0, (byte) 0xff, '\r', '-', '-', 'X', 'y' };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.gif\"\r\n"
				+ "Content-Type: image/gif\r\n\r\n").getBytes());
		body.write(image);
		body.write("\r\n--XyZ--\r\n".getBytes());
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(("POST /wiki/Image:a.gif?action=update_image HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
				+ "Content-Length: " + body.size() + "\r\n\r\n").getBytes());
		body.writeTo(request);

		MyHttpInputStreamParser p = parse(request.toByteArray());
		assertEquals("update_image", p.getArguments().get("action"));
		Multipart file = null;
		for (Multipart mp : p.getMultiparts()) {
			if (mp.getHeader().getContentName().equals("file")) {
				file = mp;
			}
		}
		assertNotNull(file);
		assertEquals("image/gif", file.getHeader().getContentType());
		assertArrayEquals(image, file.getContentBody());
	}

	/** A form of three fields: every part is read, the last one too. */
	@Test
	public void multipartFormKeepsEveryPart() {
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\none\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"b\"\r\n\r\ntwo\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"c\"\r\n\r\nthree\r\n--XyZ--\r\n";
		MyHttpInputStreamParser p = parse(("POST /wiki/Page HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
		assertEquals(3, p.getMultiparts().size());
		assertEquals("one", p.getArguments().get("a"));
		assertEquals("two", p.getArguments().get("b"));
		assertEquals("three", p.getArguments().get("c"));
	}

}

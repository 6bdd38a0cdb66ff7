package org.mitatra.jp2pwiki.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The file name an upload form sends with a part.
 */
public class MultipartFilenameTest {

	@Test
	public void quotedFilenameKeepsItsSpaces() {
		assertEquals("my picture.png", MultipartUtils.getFilename(
				"Content-Disposition: form-data; name=\"file\"; filename=\"my picture.png\"\nContent-Type: image/png"));
	}

}

package org.mitatra.jp2pwiki.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The markup a page view renders and the links LinksTo / LinksFrom are built from.
 */
public class WikiMarkupRenderTest {

	@Test
	public void getHtmlRendersMarkup() {
		String html = WikiMarkup.getHtml("==Title==\n===Sub===\n'''bold''' ''it'' '''''both'''''\n"
				+ "<b>x</b> [[Main]]s [[image:pic.png]]", "http://localhost:8082/wiki/Image:");
		String[] parts = { "<h1>Title</h1>", "<h2>Sub</h2>", "<b>bold</b>", "<i>it</i>", "<b><i>both</i></b>",
				"&lt;b&gt;x&lt;/b&gt;", "<a href=\"/wiki/Main\">Mains</a>",
				"<img src=\"http://localhost:8082/wiki/Image:pic.png\" border=\"0\">", "<br>\n" };
		for (String part : parts) {
			assertTrue(part + " in " + html, html.contains(part));
		}
	}

	/** Bold and italic keep the characters and line breaks around them. */
	@Test
	public void emphasisKeepsItsNeighbours() {
		assertEquals("a<br>\n<i>b</i> <b>c</b>.", WikiMarkup.getHtml("a\n''b'' '''c'''.", ""));
	}

	/** A link goes to the wiki page, also when its name reads like a scheme. */
	@Test
	public void linkTargetIsWikiPage() {
		assertEquals("See <a href=\"/wiki/Wiki:Config\">Wiki:Config</a>", WikiMarkup.getHtml("See [[Wiki:Config]]", ""));
	}

	/** [[...]] links, also with spaces or followed by punctuation, lower-cased, each once. */
	@Test
	public void getInternalLinksCollectsLinkNames() {
		assertEquals(new HashSet<String>(Arrays.asList("main", "other", "image:pic.png", "main page")),
				WikiMarkup.getInternalLinks("See [[Main]] and [[other]].\n[[MAIN]] [[image:pic.png]] [ [x]] [[Main Page]]"));
	}

}

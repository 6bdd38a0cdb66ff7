package org.mitatra.jp2pwiki.fts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.mitatra.jp2pwiki.core.Config;

/**
 * How the words of a page become index keys: the Language line picks the stemmer and the
 * stopwords.
 */
public class FTSClientTest {

	private static final String[] WORDS = { "The", "Wiki", "und", "IS" };
	private static final String[] STEMMED = { "generously", "häuser" };

	/** A client on a config read from a file holding only the given Language line, or none. */
	private static FTSClient client(String language) throws IOException {
		Config config = new Config();
		if (language != null) {
			File conf = new File("target/language-" + language + ".conf");
			try (FileWriter w = new FileWriter(conf)) {
				w.write("Language " + language + "\n");
			}
			config.readConfig(conf.getPath());
		}
		return new FTSClient(config);
	}

	@Test
	public void englishStemsAndStopwords() throws IOException {
		FTSClient fts = client("english");
		assertArrayEquals(new String[] { "Wiki", "und" }, fts.removeStopWords(WORDS));
		assertArrayEquals(new String[] { "generous", "häuser" }, fts.stemm(STEMMED));
		// only stopwords: no word left to index
		assertArrayEquals(new String[0], fts.stemm(fts.removeStopWords(new String[] { "The", "is" })));
	}

	@Test
	public void germanStemsAndStopwords() throws IOException {
		FTSClient fts = client("german");
		assertArrayEquals(new String[] { "The", "Wiki", "IS" }, fts.removeStopWords(WORDS));
		assertArrayEquals(new String[] { "generously", "haus" }, fts.stemm(STEMMED));
	}

	/** No Language line: no stopwords and the Porter stemmer. */
	@Test
	public void noLanguagePorterAndNoStopwords() throws IOException {
		FTSClient fts = client(null);
		assertArrayEquals(WORDS, fts.removeStopWords(WORDS));
		assertArrayEquals(new String[] { "gener", "häuser" }, fts.stemm(STEMMED));
	}

	/** Words split at anything but letters, digits, '_' and '+'; one-letter words dropped. */
	@Test
	public void tokenizeSplitsWords() throws IOException {
		assertArrayEquals(new String[] { "C++", "is", "fun", "x_y", "page2" },
				client(null).tokenize(new String[] { "C++ is fun! a", "[[x_y]], (page2)-b" }));
	}

	/** Results: the higher rank first, and every page of equal rank kept. */
	@Test
	public void resultsOrderByRankAndKeepEachPage() {
		ResultSet rs = new ResultSet();
		rs.add(new Result("Zebra", "", 1));
		rs.add(new Result("Aa", "", 2));
		rs.add(new Result("BB", "", 2));
		assertEquals(2, rs.first().getPageRank());
		assertEquals(3, rs.size());
	}

}

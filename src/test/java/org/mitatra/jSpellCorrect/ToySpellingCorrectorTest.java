package org.mitatra.jSpellCorrect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The "did you mean" of the Spelling page and of search results.
 */
public class ToySpellingCorrectorTest {

	@Test
	public void correctsToMostFrequentNearestWord() {
		ToySpellingCorrector corrector = new ToySpellingCorrector();
		corrector.trainMany("The Wiki: page, pages, PAGES; peer network.");
		// known word, lower-cased
		assertEquals("wiki", corrector.correct("WIKI"));
		// one edit away from both "page" and "pages": the more frequent wins
		assertEquals("pages", corrector.correct("pagez"));
		// one edit (a transposition) wins over a more frequent word two edits away
		assertEquals("page", corrector.correct("paeg"));
		// two edits away
		assertEquals("network", corrector.correct("nettwerk"));
		// nothing near: the word itself, as written
		assertEquals("Xyzzy", corrector.correct("Xyzzy"));
	}

}

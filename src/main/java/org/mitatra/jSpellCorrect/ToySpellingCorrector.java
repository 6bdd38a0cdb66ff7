package org.mitatra.jSpellCorrect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 
 * A small spelling corrector: it counts the words of the texts it is trained
 * with and corrects a word to the most frequent known word one edit (a
 * deletion, transposition, replacement or insertion of a letter) away, or
 * else two edits away. Training and correcting may run in several threads.
 * 
 */
public class ToySpellingCorrector {

	static Logger logger = Logger.getLogger(ToySpellingCorrector.class);

	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00df";

	/**
	 * Lower-cased word to the number of times it was seen.
	 */
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

	/**
	 * Counts every word (run of letters, lower-cased) of the text.
	 */
	public void trainMany(String text) {
		String[] words = text.toLowerCase().split("[^\\p{L}]+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() > 0) {
				counts.merge(words[i], 1, Integer::sum);
			}
		}
	}

	/**
	 * Returns the word (lower-cased) if it is known, else the most frequent
	 * known word one edit away, else two edits away, else the word itself.
	 */
	public String correct(String word) {
		String lower = word.toLowerCase();
		if (counts.containsKey(lower)) {
			return lower;
		}
		List<String> edits = edits(lower);
		String best = mostFrequent(edits, null);
		if (best == null) {
			for (String edit : edits) {
				best = mostFrequent(edits(edit), best);
			}
		}
		logger.debug("correct(word: " + word + ") - " + best);
		return best == null ? word : best;
	}

	/**
	 * Returns the known word among candidates, and best, seen most often;
	 * null when none is known.
	 */
	private String mostFrequent(List<String> candidates, String best) {
		int bestCount = best == null ? 0 : counts.get(best);
		for (String candidate : candidates) {
			Integer count = counts.get(candidate);
			if (count != null && count > bestCount) {
				best = candidate;
				bestCount = count;
			}
		}
		return best;
	}

	/**
	 * All strings one edit away from the word.
	 */
	private static List<String> edits(String word) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < word.length(); i++) {
			result.add(word.substring(0, i) + word.substring(i + 1));
		}
		for (int i = 0; i < word.length() - 1; i++) {
			result.add(word.substring(0, i) + word.charAt(i + 1) + word.charAt(i) + word.substring(i + 2));
		}
		for (int i = 0; i <= word.length(); i++) {
			for (int j = 0; j < ALPHABET.length(); j++) {
				if (i < word.length()) {
					result.add(word.substring(0, i) + ALPHABET.charAt(j) + word.substring(i + 1));
				}
				result.add(word.substring(0, i) + ALPHABET.charAt(j) + word.substring(i));
			}
		}
		return result;
	}

}

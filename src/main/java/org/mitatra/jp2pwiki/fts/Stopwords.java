package org.mitatra.jp2pwiki.fts;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.utils.StringTools;

/**
 *
 * Holds the words the full text search ignores. A new instance knows no
 * words; the lists are loaded from ftsdata, one word a line.
 *
 */
public class Stopwords {

    static Logger logger = Logger.getLogger(Stopwords.class);

    private static final String STOPWORDS_ENGLISH = "ftsdata/stopwords-english.txt";
    private static final String STOPWORDS_GERMAN = "ftsdata/stopwords-german.txt";

    private final Set<String> words = new HashSet<String>();

    /**
     * Case-insensitive; null is no stopword.
     */
    public boolean isStopword(String word) {
        return word != null && words.contains(word.toLowerCase().trim());
    }

    public void readEnglish() {
        read(STOPWORDS_ENGLISH);
    }

    public void readGerman() {
        read(STOPWORDS_GERMAN);
    }

    private void read(String path) {
        String[] lines = StringTools.readFileIntoStringArray(path);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                words.add(lines[i].toLowerCase().trim());
            }
        }
        logger.debug("read(path: " + path + ") - stopwords known: " + words.size());
    }

}

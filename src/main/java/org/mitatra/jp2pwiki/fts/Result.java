/*
 * Holds one search hit (page name, preview text and rank) and orders hits so that a sorted set
 * lists the highest rank first. Ordering looks only at rank and name, while equals and hashCode
 * also compare the preview.
 */
package org.mitatra.jp2pwiki.fts;

import org.apache.log4j.Logger;

/**
 *
 * Part of the Result Set model for JP2PWiki.
 *
 */
public class Result implements Comparable<Result> {

    static Logger logger = Logger.getLogger(Result.class);

    private final String pageName;
    private final String preview;
    private final int pageRank;

    /**
     * The summary argument is stored as the preview, and all three values are kept exactly as
     * given, nulls included.
     */
    public Result(String pageName, String summary, int pageRank) {
        this.pageName = pageName;
        this.preview = summary;
        this.pageRank = pageRank;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPageRank() {
        return pageRank;
    }

    public String getPreview() {
        return preview;
    }
    /**
     * Orders by descending rank, ties broken by descending page name: rank 2 comes before rank 1,
     * and of two pages with rank 1 "b" comes before "a".
     */
    public int compareTo(Result o) {
        // The arguments are swapped (other before this) to get descending order: with this at rank
        // 1 and the other at rank 2, order is 1, so this sorts after. Names only break ties in
        // rank.
        int order = o.getPageRank() != pageRank ? Integer.compare(o.getPageRank(), pageRank)
            : o.getPageName().compareTo(pageName);
        // Whatever magnitude order has, its sign is turned into exactly 1 or -1.
        if (order > 0) {
        	logger.trace(pageName + "Comparing to: " + o.getPageName() + " result: -1");
        	return 1;
        }
        else if (order < 0) {
        	logger.trace(pageName + "Comparing to: " + o.getPageName() + " result: 1");
        	return -1;
        }
        logger.trace(pageName + "Comparing to: " + o.getPageName() + " result: 0");
        return 0;
    }
    @Override
    public int hashCode() {
        // Mixes the same three fields that equals checks, with a null field counting as 0, so
        // equal results hash alike.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((pageName == null) ? 0 : pageName.hashCode());
        result = PRIME * result + pageRank;
        result = PRIME * result + ((preview == null) ? 0 : preview.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Result other = (Result) obj;
        if (pageName == null) {
            if (other.pageName != null)
                return false;
        } else if (!pageName.equals(other.pageName))
            return false;
        if (pageRank != other.pageRank)
            return false;
        if (preview == null) {
            if (other.preview != null)
                return false;
        } else if (!preview.equals(other.preview))
            return false;
        return true;
    }
}

/*
 * Collects search hits sorted by Result's natural order (highest rank first) and combines two hit
 * sets by difference, intersection or union for NOT, AND and OR queries. Membership is decided by
 * compareTo, so two hits with the same rank and page name count as one. The set also carries the
 * query text and a corrected query, and can split the query into its search words.
 */
package org.mitatra.jp2pwiki.fts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 *
 * This Class is part of the implementation of the FTS for JP2PWiki.
 * It extends the TreeSet and provides means for merging objects.
 *
 */
public class ResultSet extends TreeSet<Result> {

    static Logger logger = Logger.getLogger(ResultSet.class);

    /**
     * Both strings start empty rather than null, so getQueryTokens on a fresh set yields an empty
     * list.
     */
    private String query = "";
    private String correctedQuery = "";

    private static final long serialVersionUID = 9093294849179588165L;

    /**
     * Returns a new set with the entries of this set not found in rs; a null or empty rs returns
     * this set itself.
     */
    public ResultSet mergeAndNot(ResultSet rs) {
        if (rs == null) {
            logger.info("mergeNot: Other rs is NULL");
            return this;
        }
        if (rs.size() == 0) {
            logger.info("mergeNot: Other rs is EMPTY");
            return this;
        }
        ResultSet result = new ResultSet();
        // Walking this set and adding to a fresh set leaves this set unchanged.
        Iterator<Result> iter = super.iterator();
        while (iter.hasNext()) {
            Result elem = iter.next();
            if (!rs.contains(elem)) {
                result.add(elem);
            }
        }
        logger.info("mergeAndNot: result is " + result.size()
                    + " entrys big. old one was: " + this.size());
        return result;
    }

    /**
     * Keeps entries present in both sets. A null rs returns this set itself and an empty rs
     * returns an empty set.
     */
    public ResultSet mergeAnd(ResultSet rs) {
        if (rs == null) {
            logger.info("mergeAnd: Other rs is NULL");
            return this;
        }
        if (rs.size() == 0) {
            logger.info("mergeAnd: Other rs is EMPTY");
            // An empty other set means nothing can match, so unlike the null case an empty set is
            // returned.
            return new ResultSet();
        }
        ResultSet result = new ResultSet();
        Iterator<Result> iter = super.iterator();
        while (iter.hasNext()) {
            Result elem = iter.next();
            if (rs.contains(elem)) {
                result.add(elem);
            }
        }
        logger.info("mergeAnd: result is " + result.size()
                    + " entrys big. old one was: " + this.size());
        return result;
    }

    /**
     * Returns a new set holding the entries of both sets, e.g. {A,B} or {B,C} gives {A,B,C}. A
     * null or empty rs returns this set itself, not a copy.
     */
    public ResultSet mergeOr(ResultSet rs) {
        if (rs == null) {
            return this;
        }
        if (rs.size() == 0) {
            return this;
        }
        ResultSet result = new ResultSet();
        result.addAll(this);
        Iterator<Result> iter = rs.iterator();
        while (iter.hasNext()) {
            Result elem = iter.next();
            if (!result.contains(elem)) {
                result.add(elem);
            }
        }
        return result;
    }
    
    @Override
    public Comparator<Result> comparator() {

        // Reports an ordering that delegates to Result.compareTo, the same natural order the set
        // sorts by.
        return new Comparator<Result>() {

                public int compare(Result o1, Result o2) {
                    logger.info("Comparing: " + o1 + " and " + o2);
                    // the set's own order
                    return o1.compareTo(o2);
                }
            };
    }

    public String getCorrectedQuery() {
        return correctedQuery;
    }

    public void setCorrectedQuery(String correctedQuery) {
        this.correctedQuery = correctedQuery;
    }

    public String getQuery() {
        return query;
    }

    public ArrayList<String> getQueryTokens() {
        ArrayList<String> result = new ArrayList<String>();
        StringTokenizer token = new StringTokenizer(this.getQuery());
        while (token.hasMoreTokens()) {
            String tok = token.nextToken();
            // Operator words are dropped in any letter case, so the query "wiki and Peer NOT dht"
            // yields [wiki, Peer, dht]. Other words keep their case.
            if (tok.equalsIgnoreCase("OR") || tok.equalsIgnoreCase("AND")
                || tok.equalsIgnoreCase("NOT")) {
                continue;
            }
            result.add(tok);
        }
        return result;
    }
    public void setQuery(String query) {
        this.query = query;
    }
}

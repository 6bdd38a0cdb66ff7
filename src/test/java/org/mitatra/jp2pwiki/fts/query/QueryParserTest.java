package org.mitatra.jp2pwiki.fts.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.mitatra.jp2pwiki.core.Config;

/**
 * The query trees FTSSearch sends out, with the shipped (English) configuration.
 */
public class QueryParserTest {

	private final QueryParser parser;

	public QueryParserTest() throws IOException {
		Config config = new Config();
		config.readConfig("jp2pwiki.conf");
		parser = new QueryParser(config);
	}

	/** A tree written as op(left,right), NOT(x) or its stemmed leaf. */
	private static String shape(QueryTreeNode n) {
		if (n.isLeaf()) {
			return n.getContent();
		}
		if (n.isUnary()) {
			return n.getContent() + "(" + shape(n.getLeftChild()) + ")";
		}
		return n.getContent() + "(" + shape(n.getLeftChild()) + "," + shape(n.getRightChild()) + ")";
	}

	private String tree(String query) {
		return shape(parser.createQueryTree(query));
	}

	/** A single word is one stemmed, lower-cased leaf. */
	@Test
	public void wordIsStemmedLeaf() {
		QueryTreeNode leaf = parser.createQueryTree("Pages");
		assertTrue(leaf.isLeaf());
		assertEquals("page", leaf.getContent());
	}

	/**
	 * AND binds loosest, then OR, NOT tightest; operators in any case; words that only start
	 * like an operator stay words; brackets group.
	 */
	@Test
	public void operatorsPrecedenceAndBrackets() {
		assertEquals("AND(OR(wiki,peer),node)", tree("wiki OR peer and node"));
		assertEquals("AND(wiki,NOT(peer))", tree("wiki AND NOT peer"));
		assertEquals("AND(note,order)", tree("note AND order"));
		assertEquals("OR(AND(wiki,peer),node)", tree("(wiki AND peer) OR node"));
		assertEquals("AND(wiki,OR(peer,node))", tree("wiki AND (peer OR node)"));
		assertEquals("NOT(OR(wiki,peer))", tree("NOT (wiki OR peer)"));
	}

	/** An operator at an end, words with no operator between, or words beside NOT's operand give no tree. */
	@Test
	public void invalidQueriesGiveNull() {
		assertNull(parser.createQueryTree(""));
		assertNull(parser.createQueryTree("AND wiki"));
		assertNull(parser.createQueryTree("wiki OR"));
		assertNull(parser.createQueryTree("wiki NOT"));
		assertNull(parser.createQueryTree("wiki peer"));
		assertNull(parser.createQueryTree("wiki NOT peer"));
		assertNull(parser.createQueryTree("NOT peer wiki"));
	}

}

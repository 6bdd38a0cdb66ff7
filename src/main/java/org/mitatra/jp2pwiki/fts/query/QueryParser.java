/*
 * Turns a query string into a QueryTreeNode tree of AND, OR and NOT nodes whose leaves are stemmed
 * search terms. A hand-built character state machine splits the upper-cased query. Each State
 * reads one character per recursive call, and a matching Transaction may run a MyAction that adds
 * a substring to a shared vector. handeldIdx marks the last character already added and actIdx the
 * last one read. A bracket group stays one token; splitTokendQuery later strips it and tokenizes
 * it again, which gives it precedence. The states are built once in the constructor and reused for
 * every query.
 */
package org.mitatra.jp2pwiki.fts.query;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.tartarus.snowball.SnowballStemmer;
import org.tartarus.snowball.ext.EnglishStemmer;
import org.tartarus.snowball.ext.GermanStemmer;
import org.tartarus.snowball.ext.PorterStemmer;

/**
 * The query parser parses a string query and delivers a query tree.
 * A query tree can return its results.
 *
 */

public class QueryParser {
	// define an action which is executed at a transaction from one state to the next.
	abstract class MyAction {
		/**
		 * Gets actIdx pointing at the character just matched and returns the indices the next
		 * state continues from.
		 */
		abstract TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec);
	}
	
	// create an action which divides a string starting from the handled index with an + 1 index.
	class CreateAction extends MyAction {
		/**
		 * Adds the text after handeldIdx up to and including actIdx, then moves both indices to
		 * actIdx. For "AB CD" with the space at 2 and handeldIdx -1 it adds "AB " and returns 2,2,
		 * so the next token starts at 3.
		 */
		TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			String tmpStr = new String(input);
			vec.add(tmpStr.substring(handeldIdx + 1, actIdx + 1));
			return new TransactionParams(input, new Integer(actIdx), new Integer(actIdx), vec);
		}
	}
	
	class BracetCreateAction extends MyAction {
		/**
		 * Adds the text before the '(' and returns handeldIdx one below actIdx, so the '(' opens
		 * the next token. For "AB(C)" it adds "AB" and returns 1,2, and the bracket state later
		 * emits "(C)".
		 */
		TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			String tmpStr = new String(input);
			vec.add(tmpStr.substring(handeldIdx + 1, actIdx));		// Teilstring endet vor der Klammer bei actIdx
			return new TransactionParams(input, new Integer(actIdx - 1), new Integer(actIdx), vec);
		}
	}
	// reduced parameters set for an action.
	class TransactionParams {
		char[] input;
		Integer handeldIdx;
		Integer actIdx;
		Vector<String> vec;
		TransactionParams(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			this.input = input;
			this.handeldIdx = handeldIdx;
			this.actIdx = actIdx;
			this.vec = vec;
		}
	}
	
	// define a transaction a transaction which is defined by the character, the next State, and an action. An action is not neccessary.
	class Transaction {
		char[] trans;
		State nextState;
		MyAction myAction;
		public Transaction(char[] transactions, State nextState, MyAction myAction) {
			this.trans = transactions;
			this.nextState = nextState;
			this.myAction = myAction;
		}
		
		/**
		 * The action runs first so it can move the indices. Without one the indices pass unchanged
		 * and the matched character stays in the open token, as with start reading 'N' into state
		 * N.
		 */
		public void doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			if (myAction != null) {
				TransactionParams params =  myAction.doAction(input, handeldIdx, actIdx, vec);
				nextState.handelInput(params.input, params.handeldIdx, params.actIdx, params.vec);
			}
			else {
				nextState.handelInput(input, handeldIdx, actIdx, vec);
			}
		}

		protected boolean containTransaction(char c) {
			for (int i = 0; i < trans.length; i++) {
				if (c == trans[i])  {
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * A state whose handelInput reads the character after actIdx. The call depth therefore grows
	 * by one for each character read.
	 */
	class State {
		String name;
		Vector<Transaction> transactions;
		State undefinedState;		// if  a input is not matching the transactions an undefined Action should be done.
		State nextState;			// the next state is used directly without handling it as an transaction. (e.g. without a character directly change to another state)
		
		State(String name) {
			transactions = new Vector<Transaction>();
			undefinedState = this;		// be default when char is not matching it remains at this state.
			nextState = null;
			this.name = name;
		}
	
		public void addTransaction(char[] transactions, State nextState, MyAction myAction) {
			this.transactions.add(new Transaction(transactions, nextState, myAction));
		}
		
		/**
		 * When a nextState is set, the pending text is flushed and control jumps there without
		 * reading a character; otherwise one character is read.
		 */
		public void handelInput(char[] input,  Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			if (nextState != null) {
				int hIdx = handeldIdx;
				int aIdx = actIdx;
				String tmpStr =  new String(input);
				vec.add(tmpStr.substring(hIdx + 1, aIdx + 1));
				nextState.handelInput(input,  new Integer(aIdx), new Integer(aIdx), vec);
			}
			else {
				int idx = actIdx + 1;
				if (idx < input.length) {
					Transaction tmpTran = getMatchingTransaction(input[idx]);
					if (tmpTran != null) {
						tmpTran.doAction(input, handeldIdx, new Integer(idx), vec);
					}
					else {
						// undefinedState is this by default and other for the keyword states, so
						// an unmatched character keeps the open token growing.
						if (undefinedState != null)  {
							undefinedState.handelInput(input, handeldIdx, new Integer(idx), vec);
						}
					}
				}
				else {
					// End of input flushes the text after handeldIdx. Equal indices mean the last
					// character already closed a token, as a trailing space after CreateAction
					// does, so nothing empty is added.
					int hIdx = handeldIdx;
					int aIdx = actIdx;
					if (hIdx != aIdx) {
						String tmpStr=  new String(input);
						vec.add(tmpStr.substring(hIdx + 1, aIdx + 1));
					}
				}
			}
		}
		
		public void setNextState(State nextState) {
			this.nextState = nextState;
		}
		
		public void setUndefinedState(State undefinedState) {
			this.undefinedState = undefinedState;
		}


		/*
		 * compare with all of its own transactions. 
		 */
		private Transaction getMatchingTransaction(char t) {
			// The first transaction added for a character wins, so the order of addTransaction
			// calls decides between transactions that share a character.
			for (int i = 0; i < transactions.size(); i++) {
				if (transactions.get(i).containTransaction(t)) {
					return transactions.get(i);
				}
			}
			return null;
		}

	}
	
	/**
	 * Reads forward, keeping count of nested brackets until the group opened by the last '('
	 * closes, then fires nextTransaction at the closing ')'.
	 */
	class SeekBracetState extends State {
		/**
		 * Starts at 1 because the '(' that led here has already been read.
		 */
		int bracetCount = 1;
		Transaction nextTransaction;
		public SeekBracetState(State nextState, MyAction myAction) {
			super("Bracet");
			// Only the target state and action of this transaction are used; handelInput calls
			// doAction directly and never matches its character.
			char[] c =  { 'c'};
			nextTransaction = new Transaction(c, nextState, myAction );
		}
		public void handelInput(char[] input,  Integer handeldIdx, Integer actIdx, Vector<String> vec) {
			if (nextState != null) {
				int hIdx = handeldIdx;
				int aIdx = actIdx;
				String tmpStr =  new String(input);
				vec.add(tmpStr.substring(hIdx + 1, aIdx + 1));
				nextState.handelInput(input,  new Integer(aIdx), new Integer(aIdx), vec);
			}
			else {
				int idx = actIdx + 1;
				if (idx < input.length) {
					if (input[idx] == ')') {
						bracetCount--;
					}
					else if (input[idx] == '(')  {
						bracetCount++;
					}
					// The count lives on the one shared openBracet instance, so it goes back to 1
					// here and at end of input, ready for the next group or query. "(A(B))" closes
					// only at the last ')', when the count reaches 0.
					if (bracetCount == 0) {
						bracetCount = 1;
						nextTransaction.doAction(input, handeldIdx, new Integer(idx), vec);
					}
					else {
						handelInput(input, handeldIdx, new Integer(idx), vec);
					}
				}
				else {
					// the query ended inside the group: the next group starts counting afresh
					bracetCount = 1;
					int hIdx = handeldIdx;
					int aIdx = actIdx;
					if (hIdx != aIdx) {
						String tmpStr =  new String(input);
						// An unclosed group such as "(A B" is emitted with its '(' and then cannot
						// be stripped by deleteBracets.
						vec.add(tmpStr.substring(hIdx + 1, aIdx + 1));
					}
				}
			}
		}
	}
	

// ******************************************************************************************
// ******************************************************************************************
// REAL implementation of the parser
// ******************************************************************************************
// ******************************************************************************************
	/**
	 * the configuration object.
	 */
	private Config config;

	/**
	 * Compared by exact equality with whole tokens; the query is upper-cased first, so "and" also
	 * counts.
	 */
	private final String MY_AND_OPERATOR = "AND";
	private final String MY_OR_OPERATOR = "OR"; 
	private final String MY_NOT_OPERATOR = "NOT";
	/**
	 * Each keyword state is named after the prefix read so far at the start of a token. other
	 * holds a plain word.
	 */
	private State other = new State("other");
	private State start = new State("start");
	private State N = new State("N");
	private State NO = new State("NO");
	private State NOT = new State("NOT");
	private State A = new State("A");
	private State AN = new State("AN");
	private State AND = new State("AND");
	private State O = new State("O");
	private State OR = new State("OR");
	/**
	 * On the closing ')' it emits the whole group, brackets included, through CreateAction and
	 * returns to start.
	 */
	SeekBracetState openBracet = new SeekBracetState(start, new CreateAction());
	private SnowballStemmer stemmer;
	
	static Logger logger = Logger.getLogger(QueryParser.class);

	/**
	 * initialStates has to run here because tokenize relies on the wired states.
	 */
	public QueryParser(Config config) {
		this.config = config;
		logger.setLevel(config.getLogLevel());
		// 2 = German, 1 = English
		if (this.config.getLanguage() == Config.LANG_GERMAN) {
			stemmer = new GermanStemmer();
		}
		else if (this.config.getLanguage() == Config.LANG_ENGLISH) {
			stemmer = new EnglishStemmer();
		}
		else  {
			stemmer = new PorterStemmer();
		}
		initialStates();
	}
	
	public QueryTreeNode createQueryTree(String query) {
		// Returns null for a query that fits none of the cases in splitTokendQuery.
		return splitTokendQuery(tokenize(query.toUpperCase()));
	}
	
	/**
	 * deletes the first/last braces
	 */
	private String deleteBracets(String str) {
		// Expects a non-empty string and strips a single layer. "((A))" gives "(A)"; the next pass
		// through splitTokendQuery strips the rest.
		if (str.charAt(0) == '(' && str.charAt(str.length() - 1) == ')') {
			return str.substring(1, str.length() - 1);
		}
		return str;
	}
	
	/**
	 * Returns the index of an operator in an vector of operators.
	 */
	private int getOperatorIdx(String operator, Vector<String> arg) {
		// Returns the leftmost match. An operator inside a bracket group is hidden because the
		// group is still one token here.
		for (int j = 0; j < arg.size(); j++) {
			if (arg.get(j).equals(operator)) {
				return j;
			}
		}
		return -1;
	}


	/**
	 * get a subvector from position low to position high, both positions included.
	 * null if high or low are higher than vector-size or low > high.
	 * @param low  Positon to start.
	 * @param high Position to end.
	 */
	private Vector<String> getSubVector(int low, int high, Vector<String> vec) {
		
		if (high <= vec.size() -1  && low <= vec.size() - 1 && low <= high) {
			Vector<String> tmpVec = new Vector<String>();
			for (int i = low; i < high + 1; i++) {
				tmpVec.add(vec.get(i));
			}
			return tmpVec;
		}
		else {
			return null;
		}
	}

	/**
	 * Defines its states, transaction an actions.
	 */
	private void initialStates() {
		// After a space the machine is back in start, whose undefined state is other. N, NO, NOT,
		// A, AN, AND, O and OR each emit the open token on ' ' or before '('. So words are split
		// on spaces and brackets wherever the keywords appear.
		char[] otherS = {' '};
		other.addTransaction(otherS, start, new MyAction() { TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
					String tmpStr =  new String(input);
					vec.add(tmpStr.substring(handeldIdx + 1, actIdx + 1));
					return new TransactionParams(input, new Integer(actIdx), new Integer(actIdx), vec);
				}});

		char[] otherB = {'('};
		// Adds the word before the '(' so the group becomes a token of its own.
		other.addTransaction(otherB, openBracet, new BracetCreateAction());
		start.setUndefinedState(other);
		char[] startN = {'N'};
		start.addTransaction(startN, N, null);
		char[] startA = {'A'};
		start.addTransaction(startA, A, null);
		char[] startO = {'O'};
		start.addTransaction(startO, O, null);
		char[] startB = {'('};
		// No action is needed, since nothing is pending at start. BracetCreateAction would add an
		// empty string here.
		start.addTransaction(startB, openBracet, null);
		char[] n = {'O'};
		N.setUndefinedState(other);
		N.addTransaction(n, NO, null);
		char[] nb = {'('};
		N.addTransaction(nb, openBracet, new BracetCreateAction());
		char[] ns = {' '};
		N.addTransaction(ns, start, new CreateAction());
		char[] no = {'T'};
		NO.setUndefinedState(other);
		NO.addTransaction(no, NOT, null);
		char[] noB = {'('};
		NO.addTransaction(noB, openBracet, new BracetCreateAction());
		char[] noS = {' '};
		NO.addTransaction(noS, start, new CreateAction());
		char[] not = {' '};
		NOT.setUndefinedState(other);
		NOT.addTransaction(not, start, new MyAction() {
			TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
				String tmpStr =  new String(input);
				vec.add(tmpStr.substring(handeldIdx + 1, actIdx + 1));
				return new TransactionParams(input, new Integer(actIdx), new Integer(actIdx), vec);
			}
		});
		char[] notB = {'('};
		NOT.addTransaction(notB, openBracet, new BracetCreateAction());
		char[] notS = {' '};
		NOT.addTransaction(notS, start, new CreateAction());
		A.setUndefinedState(other);
		char[] a = {'N'};
		A.addTransaction(a, AN, null);
		char[] aB = {'('};
		A.addTransaction(aB, openBracet, new BracetCreateAction());
		char[] aS = {' '};
		A.addTransaction(aS, start, new CreateAction());
		AN.setUndefinedState(other);
		char[] an = {'D'};
		AN.addTransaction(an, AND, null);
		char[] anB = {'('};
		AN.addTransaction(anB, openBracet, new BracetCreateAction());
		char[] anS = {' '};
		AN.addTransaction(anS, start, new CreateAction());
		AND.setUndefinedState(other);
		char[] and = {' '};
		AND.addTransaction(and, start, new MyAction() {
			TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
				String tmpStr =  new String(input);
				vec.add(tmpStr.substring(handeldIdx + 1, actIdx + 1));
				return new TransactionParams(input, new Integer(actIdx), new Integer(actIdx), vec);
			}
		});
		char[] andB = {'('};
		AND.addTransaction(andB, openBracet, new BracetCreateAction());
		char[] andS = {' '};
		AND.addTransaction(andS, start, new CreateAction());
		O.setUndefinedState(other);
		char[] o = {'R'};
		O.addTransaction(o, OR, null);
		char[] oB = {'('};
		O.addTransaction(oB, openBracet, new BracetCreateAction());
		char[] oS = {' '};
		O.addTransaction(oS, start, new CreateAction());
		OR.setUndefinedState(other);
		char[] or = {' '};
		OR.addTransaction(or, start,  new MyAction() {
			TransactionParams doAction(char[] input, Integer handeldIdx, Integer actIdx, Vector<String> vec) {
				String tmpStr =  new String(input);
				vec.add(tmpStr.substring(handeldIdx + 1, actIdx + 1));
				return new TransactionParams(input, new Integer(actIdx), new Integer(actIdx), vec);
			}
		});
		char[] orB = {'('};
		OR.addTransaction(orB, openBracet, new BracetCreateAction());
		char[] orS = {' '};
		OR.addTransaction(orS, start, new CreateAction());
	}

	/**
	 * returns a boolean indicator if a string contains only ' '-character.
	 */
	private boolean isEmptyString(String str) {
		// An empty string counts as empty. This keeps deleteBracets from reading charAt(0) of "".
		char[] tmpArray = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if (tmpArray[i] != ' ') {
				return false;
			}
		}
		return true;
	}

	
	
	/**
	 * AND is searched first, then OR, then NOT, so AND binds loosest: [A, OR, B, AND, C] becomes
	 * AND(OR(A, B), C). AND or OR at either end, several tokens with no operator, or a NOT part
	 * other than NOT and one operand, give null.
	 */
	private QueryTreeNode splitTokendQuery(Vector<String> argTokendQuery) {
		logger.debug("splitTokendQuery() - input size: " + argTokendQuery.size());
		QueryTreeNode tmpQTObj = null;
		Vector<String> tokendQuery = argTokendQuery;
		if (tokendQuery == null || tokendQuery.size() == 0) {
			return null;
		}
		// A single token may be a stripped bracket group such as "A OR B", so it is split again.
		// "()" becomes "" and tokenizes to nothing, which falls through to null.
		if (tokendQuery.size() == 1) {
			tokendQuery = tokenize(tokendQuery.get(0));
		}
		// Fall 1
		if (tokendQuery.size() == 1) {
			logger.debug("splitTokendQuery() - Fall 1, es liegt ein Operand vor");
			// Leaf terms are lower-cased again, because the query was upper-cased, and then
			// stemmed.
			stemmer.setCurrent(tokendQuery.get(0).toLowerCase().trim());
			stemmer.stem();
			String operand =  stemmer.getCurrent();
			tmpQTObj = new QueryTreeNode(operand, false, true, config);
			tmpQTObj.setLeftChild(null);
			tmpQTObj.setRightChild(null);
			return tmpQTObj;
		}
		int operIdx = getOperatorIdx(MY_AND_OPERATOR, tokendQuery);
		// Fall 2
		if (operIdx > -1) {
			logger.debug("splitTokendQuery() - Fall 2 - AND Operator gefunden");
			if (operIdx == 0 || operIdx == (tokendQuery.size() - 1)) { 
				return null;
			}
			tmpQTObj = new QueryTreeNode(tokendQuery.get(operIdx), false, false, config);
			// A child is null when its side is malformed. "A AND OR B" gives AND with left A and a
			// null right child, because OR sits at the start of its part.
			tmpQTObj.setLeftChild(splitTokendQuery(getSubVector(0, operIdx -1, tokendQuery)));
			tmpQTObj.setRightChild(splitTokendQuery(getSubVector(operIdx + 1, tokendQuery.size() -1, tokendQuery)));
			return tmpQTObj;
		}
		operIdx = getOperatorIdx(MY_OR_OPERATOR, tokendQuery);
		// Fall 3
		if (operIdx > -1) {
			logger.debug("splitTokendQuery() - Fall 3 - OR Operator gefunden");
			if (operIdx == 0 || operIdx == (tokendQuery.size() - 1)) { 
				return null;
			}
			tmpQTObj = new QueryTreeNode(tokendQuery.get(operIdx), false, false, config);
			tmpQTObj.setLeftChild(splitTokendQuery(getSubVector(0, operIdx -1, tokendQuery)));
			tmpQTObj.setRightChild(splitTokendQuery(getSubVector(operIdx + 1, tokendQuery.size() -1, tokendQuery)));
			return tmpQTObj;
		}	
		operIdx = getOperatorIdx(MY_NOT_OPERATOR, tokendQuery);
		// Fall 4
		if (operIdx > -1) {
			logger.debug("splitTokendQuery() - Fall 4 - NOT Operator gefunden");
			// "NOT A" gives a unary node with A as its left child. "A NOT B" puts NOT at index 1
			// and gives null.
			if (operIdx != 0 || tokendQuery.size() != 2) { 
				return null;
			}
			tmpQTObj =  new QueryTreeNode(tokendQuery.get(operIdx), true, false, config);
			tmpQTObj.setLeftChild(splitTokendQuery(getSubVector(operIdx + 1, operIdx + 1, tokendQuery)));
			tmpQTObj.setRightChild(null);
			return tmpQTObj;
		}
		return null;
	}
	
	
	private Vector<String> tokenize(String tokenStr) {
		logger.debug("tokenize(tokenStr: " + tokenStr + ")");
		Vector<String> vec = new Vector<String>();
		
		// Seeding both indices with -1 means nothing has been read or emitted, so the first
		// character read is index 0.
		start.handelInput(tokenStr.toCharArray(), -1, -1, vec);
		Vector<String> resultVec= new Vector<String>();
		Iterator<String> iter = vec.iterator();
		while(iter.hasNext()) {
			String tmpStr = iter.next();
			if (!isEmptyString(tmpStr)) {
				// Empty pieces are dropped before deleteBracets, which needs a first character.
				// Outer brackets are stripped before trimming, so a piece with a leading space
				// keeps its brackets.
				resultVec.add(deleteBracets(tmpStr).trim());
			}
		}
		return resultVec;
	}
}

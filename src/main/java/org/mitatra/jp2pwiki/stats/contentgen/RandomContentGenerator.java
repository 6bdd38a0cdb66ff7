/*
 * Turns the text file named by the config's content generator source into a lowercase word list
 * once, at construction. It then draws from that list at random, both for wiki pages with sparse
 * markup and for boolean search queries. Titles already handed out are kept in a set so that later
 * pages try fresh names.
 */
package org.mitatra.jp2pwiki.stats.contentgen;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.stats.querygen.QueryGenerator;
import org.mitatra.jp2pwiki.storage.MyWikiPage;
import org.mitatra.jp2pwiki.utils.StringTools;

public class RandomContentGenerator implements ContentGenerator, QueryGenerator
{
	// The Logger
	static Logger logger = Logger.getLogger(RandomContentGenerator.class);
	
	// Configuration
	private Config config;
	
	// List of already used articles
	private Set<String> usedArticleNames = new HashSet<String>();
	
	// Dictionary
	private Vector<String> words = new Vector<String>();
	
	// Random Generator
	private Random rand = new Random();
	
	public RandomContentGenerator(Config config)
	{
		// Configuration
		this.config = config;
		
		// Read dictionary
		logger.trace("Reading Training Data from: "+config.getContentGenSource());
		String[] trainingData = StringTools.readFileIntoStringArray(config.getContentGenSource());
		String[] words = this.words(trainingData);
		
		// Add the words
		for(int i = 0; i < words.length; i++) this.words.add(words[i]);
	}
	
	/**
	 * Builds one page of 0 to 4999 random words; the title is picked first and recorded as used
	 * only after the page object exists.
	 */
	public MyWikiPage getNextEntry()
	{
		// This is holding the actual content
		StringBuilder content = new StringBuilder();
		
		// Get a random Title
		int n = this.rand.nextInt(this.words.size());
		// The first call titles its page Test; once Test is used, the loop draws random words
		// until one is unused, giving up after as many tries as there are words and keeping the
		// last draw even if it is taken.
		String articleName = "Test";

		// Find an unused article name
		int counter = 0;
		while(this.usedArticleNames.contains(articleName) && counter < this.words.size())
		{
			counter++;
			n = this.rand.nextInt(words.size());
			articleName = this.words.get(n);
		}
		
		// Length of the generated file
		int numWords = this.rand.nextInt(5000);
		
		// Generate Content
		for(int i = 0; i < numWords; i++)
		{
			// Generate Word
			String word = this.words.get(this.rand.nextInt(this.words.size()));
			// A draw in 0..99 picks the markup: 0 and 7 headings, 2 a link, 5 italics, 6 bold, 8
			// to 10 a line break, so about 8 words in 100 get markup.
			int markup = this.rand.nextInt(100);
			
			switch(markup)
			{
				// Italics
				case 5:
					content.append("''");
					content.append(word);
					content.append("'' ");
					break;

				// Bold
				case 6:
					content.append("'''");
					content.append(word);
					content.append("''' ");					
					break;
					
				case 0:
					content.append("===");
					content.append(word);
					content.append("===\n ");					
					break;

				case 7:
					content.append("====");
					content.append(word);
					content.append("====\n ");					
					break;
				
				// Links
				case 2:
					content.append("[[");
					content.append(word);
					content.append("]] ");					
					break;

				// Enter
				case 8:
				case 9:
				case 10:
					content.append(word);
					content.append("\n ");					
					break;
					
				// Normal Text
				default:
					content.append(word);
					content.append(" ");
			}
		}

		String author = "RandomContentGenerator";
		String contentType = "text/plain";
		// Version 0, the current time, a fixed author and text/plain; getBytes() encodes with the
		// platform default charset.
		MyWikiPage mwp = new MyWikiPage(articleName, 0, new Date(), author, contentType, content.toString().getBytes(), null);
		
		// Add to used article names Set
		this.usedArticleNames.add(articleName);
		return mwp;
	}

	/*
	 * Make a structure of words from the given
	 * lines of text
	 */
	private String[] words(String[] text)
	{
		ArrayList<String> words = new ArrayList<String>();
		for(int i = 0; i < text.length; i++)
		{
			StringTokenizer tokenizer = new StringTokenizer(text[i]);
			while(tokenizer.hasMoreTokens())
			{
				String curToken = tokenizer.nextToken().trim();
				if(curToken.length() > 1)
				{
					// A single trailing period, comma, exclamation or question mark is cut, so
					// "Hello," becomes "hello"; one-letter tokens were already skipped.
					if(
						curToken.endsWith(".")
						|| curToken.endsWith(",")
						|| curToken.endsWith("!")
						|| curToken.endsWith("?")
					)
					{
						words.add(curToken.substring(0, curToken.length()-1).toLowerCase().trim());
					}
					else
					{
						words.add(curToken.toLowerCase().trim());
					}
				}
			}
			
		}
		// With no usable token, toArray returns the given one-slot array holding null, so the
		// dictionary gets one null entry.
		return words.toArray(new String[1]);
	}

	public String getNextQuery()
	{
		return this.getNextQuery(1);
	}

	public String getNextQuery(int length)
	{
		StringBuilder query = new StringBuilder();
		// Writes length-1 terms and then a last word; op 0 of 10 gives "word OR ", 1 gives "
		// NOT(word) ", others "word AND ", so length 2 with op 5 yields "alpha AND beta" and
		// length 1 or less yields one word.
		for(int i = 0; i < length - 1; i++)
		{
			int op = this.rand.nextInt(10);
			switch(op)
			{
				// OR
				case 0:
					query.append(this.words.get(this.rand.nextInt(this.words.size())));
					query.append(" OR ");
					break;
					
				// NOT
				case 1:
					query.append(" NOT(");
					query.append(this.words.get(this.rand.nextInt(this.words.size())));
					query.append(") ");
					break;
				
				// AND
				default:
					query.append(this.words.get(this.rand.nextInt(this.words.size())));
					query.append(" AND ");
			}
		}
		query.append(this.words.get(this.rand.nextInt(this.words.size())));

		return query.toString();
	}
}

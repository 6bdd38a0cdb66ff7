/*
 * Runs an interactive console on standard input: each line read is compared, case-insensitively,
 * with a fixed set of commands and answered on standard output from the shared Config, which
 * supplies the settings, statistics, content and query generators, and the storage manager. QUIT
 * ends the whole process, and STATUS, CONFIG, MIME and STATS only print. GENRANDOM and RQUERYS
 * generate load: the first stores generated articles, the second runs generated queries through a
 * new FTSClient. The loop returns only when standard input ends, and pauses 100 ms after each
 * line.
 */
package org.mitatra.jp2pwiki.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.fts.FTSClient;
import org.mitatra.jp2pwiki.stats.records.operations.AbstractOperationStats;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

public class ControlThread implements Runnable {
	
	/**
	 * Shared by all instances, so the level set in the constructor applies to every ControlThread
	 * and the last one constructed wins.
	 */
	static Logger logger = Logger.getLogger(ControlThread.class);
	private Config config = null;

	public ControlThread(Config config) {
		this.config = config;
		logger.setLevel(config.getLogLevel());
	}

	/**
	 * Handles one line at a time on this thread, so a long GENRANDOM or RQUERYS holds up every
	 * later line until it finishes.
	 */
	public void run() {
		
		// One reader for all lines, so lines it has buffered ahead are read in turn.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in)); 
		while (true) {
			String input = ""; 
			
			try { 
				input = br.readLine(); 
			} catch (IOException e) { 
				// A read error becomes an empty line, which matches no command, so the loop goes
				// on to the pause and the next read.
				input = "";
			}
			// At the end of standard input there is nothing more to read, and the console ends.
			if (input == null) {
				return;
			}
			

				// Both sides are lower-cased, so "quit", "Quit" and "QUIT" all hit this branch; an
				// exact match is needed, so a line with trailing spaces matches none of these
				// fixed commands.
				if (input.toLowerCase().equals(Config.CMD_QUIT.toLowerCase())) {
					logger.info("Shutting down ...");
					System.out.println("Shutting down ...");
					// System.exit ends the JVM from this thread, so nothing after this branch runs
					// and other threads stop with it.
					System.exit(0);
				} else if (input.toLowerCase().equals(Config.CMD_STATUS.toLowerCase())) {
					System.out.println("Running Threads: " + config.getRunningThreads());
				} else if (input.toLowerCase().equals(Config.CMD_CONFIG.toLowerCase())) {
					System.out.println("Current Configuration:"); 
					System.out.println("HTTP-Port: " + config.getHttpPort()); 
					System.out.println("ServerRoot: " + config.getServerRoot()); 
					System.out.println("Default Charset: " + config.getDefaultCharset());	
					System.out.println("Default MIME-Type: " + config.getMimeType());
					System.out.println("Directory List View: " + config.isDirectoryListView());
					System.out.println("Pastry-Boot-Port: " + config.getBootPort());
					System.out.println("Pastry-Boot-Address: " + config.getBootAddress());
					System.out.println("Replication Factor: " + config.getReplicationFactor());
					System.out.println("Simulation: " + config.isSimulation());
					System.out.println("SimulateNodes: " + config.getSimulateNodes());
					System.out.println("LogLevel: " + config.getLogLevel());
					System.out.println("NetworkTimeout: " + config.getNetworkTimeout());
				} else if (input.toLowerCase().equals(Config.CMD_MIME.toLowerCase())) {
					// Prints every extension with its MIME type, in the key-set order of the
					// returned map.
					Map<String, String> mimeTypes = config.getMimeTypes(); 
    				Set<String> extensions = mimeTypes.keySet(); 
    				System.out.println("Mime-Types:");  
    				for (String extension : extensions) { 
    					System.out.println(extension + " - " + mimeTypes.get(extension)); 
    				}
				} else if (input.equalsIgnoreCase("STATS")) {
					System.out.println("### Message Stats ###");
					System.out.println("Total Number of Messages Processed: " + config.getStats().getTotalMessages());
					System.out.println("Average Message Size: " + config.getStats().getAvgMsgSize());
					System.out.println("Number of GetLatest Messages Processed: " + config.getStats().getLatestMsgs());
					System.out.println("Number of GetVersion Messages Processed: " + config.getStats().getVersionMsgs());
					System.out.println("Number of SendArticle Messages Processed: " + config.getStats().getSendArticleMsgs());
					System.out.println("Number of NotFound Messages Processed: " + config.getStats().getNotFoundMsgs());
					System.out.println("Number of GetHistory Messages Processed: " + config.getStats().getGetHistoryMsgs());
					System.out.println("Number of ReturnHistory Messages Processed: " + config.getStats().getReturnHistoryMsgs());
					System.out.println("Number of PutArticle Messages Processed: " + config.getStats().getPutArticleMsgs());
					System.out.println("Number of PutOk Messages Processed: " + config.getStats().getPutOkMsgs());
					System.out.println("Number of PutNok Messages Processed: " + config.getStats().getPutNokMsgs());
					System.out.println("Number of ReplicateArticle Messages Processed: " + config.getStats().getReplicateArticleMsgs());
					System.out.println("Number of ReplicateOk Messages Processed: " + config.getStats().getReplicateOkMsgs());
					System.out.println("Number of ReplicateNok Messages Processed: " + config.getStats().getReplicateNokMsgs());
					System.out.println("Number of ReplicateHistory Messages Processed: " + config.getStats().getReplicateHistoryMsgs());
					System.out.println("Number of TestMessage Messages Processed: " + config.getStats().getTestMessageMsgs());
					System.out.println("Number of FTSAddIndex Messages Processed: " + config.getStats().getFTSAddIndexMsgs());
					System.out.println("Number of FTSRemoveIndex Messages Processed: " + config.getStats().getFTSRemoveIndexMsgs());
					System.out.println("Number of FTSSearchIndex Messages Processed: " + config.getStats().getFTSSearchIndexMsgs());
					System.out.println("Number of FTSFound Messages Processed: " + config.getStats().getFTSFoundMsgs());
					System.out.println("Number of FTSNotFound Messages Processed: " + config.getStats().getFTSNotFoundMsgs());
					System.out.println("Number of SPAddLink Messages Processed: " + config.getStats().getSPAddLinkMsgs());
					System.out.println("Number of SPRemoveLink Messages Processed: " + config.getStats().getSPRemoveLinkMsgs());

					System.out.println("### Operation Stats ###");
					// One variable is reused for the four timing records; each line prints an
					// average in milliseconds and a standard deviation.
					AbstractOperationStats opstats = config.getStats().getPutArticleStats();
					System.out.println("PutArticle: Average Time: " + opstats.getAverage() + " (ms) - StdDev: " + opstats.getStdDev());
					opstats = config.getStats().getInsertArticleStats();
					System.out.println("InsertArticle: Average Time: " + opstats.getAverage() + " (ms) - StdDev: " + opstats.getStdDev());
					opstats = config.getStats().getProcessQueryStats();
					System.out.println("ProcessQuery: Average Time: " + opstats.getAverage() + " (ms) - StdDev: " + opstats.getStdDev());
					opstats = config.getStats().getReplicationStats();
					System.out.println("Replication: Average Time: " + opstats.getAverage() + " (ms) - StdDev: " + opstats.getStdDev());
				} else if (input.toLowerCase().equals(Config.CMD_HELP.toLowerCase())) {
					System.out.println("### jP2PWiki Command Line Interface ###");
					System.out.println("Available commands:");
					System.out.println("QUIT - Shutdown the Application and save all cached Pages to Disk");
					System.out.println("STATUS - Get the current status of the Application.");
					System.out.println("CONFIG - Get the current configuration of the Application.");
					System.out.println("STATS - Get the current statistics of the Application.");
					System.out.println("GENRANDOM X - Generate X random articles and put them in the DHT.");
					System.out.println("RQUERYS X - Execute X random querys w/o displaying the results.");
				} else if (input.toLowerCase().startsWith("GENRANDOM".toLowerCase())) {
					// Splitting on whitespace and dropping the first token leaves the count, so
					// "genrandom 250" gives n = 250; because matching uses startsWith, "GENRANDOMX
					// 5" is accepted too.
					StringTokenizer tok = new StringTokenizer(input);
					if (tok.hasMoreTokens()) {
						tok.nextToken();
					}
					// Without a count argument, or with one that is not a number, n stays 0 and
					// nothing is generated or sent.
					int n = 0;
					if (tok.hasMoreTokens()) {
						try {
							n = Integer.parseInt(tok.nextToken().trim()); 
						} catch (NumberFormatException e) {
						}
					}
					// The start time is taken before generation, so the reported duration covers
					// both building and storing the articles.
					long startTime = System.currentTimeMillis();
					
					Vector<MyWikiPage> pages = new Vector<MyWikiPage>();
			
					System.out.println("Generating " + n + " random articles ...");
					for (int i = 0; i < n; i++) {
						MyWikiPage mwp = config.getContentGen().getNextEntry();
						System.out.println("Article #"+i+" - Name: " + mwp.getArticleName());
						pages.add(mwp);
					}
					System.out.println("Done.");
					System.out.print("Sending: ");
					for (int i = 0; i < pages.size(); i++) {
						config.getMyStorageManager().putArticle(pages.get(i));
						System.out.print(".");
						// A line break follows the dot for i = 0, 100, 200 and so on, so the first
						// break comes after the first dot and later ones after every hundred.
						if (i%100 == 0)
							System.out.println("");
					}
					long endTime = System.currentTimeMillis();
					long duration = endTime - startTime;
					// Integer division of the total by n, where the n > 0 test keeps a count of
					// zero from dividing by zero; 1234 ms for 10 articles prints 123 ms.
					System.out.println("\nDone. Duration: " + duration + " ms. Per Article: " + (n > 0 ? duration/n : 0) +" ms.");
				} else if (input.toLowerCase().startsWith("RQUERYS".toLowerCase())) {
					StringTokenizer tok = new StringTokenizer(input);
					if (tok.hasMoreTokens()) {
						tok.nextToken();
					}
					int n = 0;
					if (tok.hasMoreTokens()) {
						try {
							n = Integer.parseInt(tok.nextToken().trim()); 
						} catch (NumberFormatException e) {
						}
					}
					long startTime = System.currentTimeMillis();
					
					Vector<String> querys = new Vector<String>();
			
					System.out.println("Generating " + n + " random querys ...");
					// As with GENRANDOM, all queries are generated first and then executed, and
					// the timing covers both phases.
					for (int i = 0; i < n; i++) {
						String query = config.getQueryGen().getNextQuery();
						System.out.println("Query #"+i+" - query: " + query);
						querys.add(query);
					}
					System.out.println("Done.");
					System.out.print("Executing: ");
					// One client serves the whole batch; its results are discarded and only the
					// elapsed time is reported, while each query also records its own timing in
					// the shared statistics.
					FTSClient ftsc = new FTSClient(config);
					for (int i = 0; i < querys.size(); i++) {
						ftsc.processSearchString(querys.get(i));
						System.out.print(".");
						if (i%100 == 0)
							System.out.println("");
					}
					long endTime = System.currentTimeMillis();
					long duration = endTime - startTime;
					System.out.println("\nDone. Duration: " + duration + " ms. Per Query: " + (n > 0 ? duration/n : 0) +" ms.");
				}
				try { 
					// A 100 ms pause follows every line, handled or not, before the next read.
					Thread.sleep(100); 
				} catch (InterruptedException e) {
				}
			} 
		}
}

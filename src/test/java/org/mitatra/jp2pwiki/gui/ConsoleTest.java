/*
 * Drives one node's console from a test, by writing commands into the pipe that replaces standard
 * input and reading what they print back from a captured standard output. The node is started once
 * for the class, and the tests share its output buffer. Each test therefore reads only the output
 * that appeared after its own command. One test checks the statistics averaging directly, with no
 * node involved.
 */
package org.mitatra.jp2pwiki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetLatest;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgNotFound;
import org.mitatra.jp2pwiki.stats.statsprocessor.ConsoleStatistics;

import rice.p2p.commonapi.Id;

/**
 * The console commands, typed into a node's standard input one line at a time.
 */
public class ConsoleTest {
  /**
   * Static so that the output capture in startNode and every test share one buffer; it keeps all
   * output printed after setOut for the rest of the JVM run.
   */
  private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private static TestNode node;

  @BeforeClass
  public static void startNode() throws Exception {
    // Output must be redirected before the node is built, so that its console output lands in the
    // buffer; autoflush pushes each println through at once.
    System.setOut(new PrintStream(printed, true));
    node = new TestNode(0, false);
  }

  /** Types a command and returns what the console printed until the expected text appeared. */
  private static String type(String command, String expected) throws Exception {
    // Remembers where the buffer ends now, so the output returned leaves out everything earlier
    // commands printed.
    int from = printed.size();
    node.console.write((command + "\n").getBytes());
    node.console.flush();
    String output = "";
    // Polls at most 300 times at 100 ms, about 30 seconds; if the expected text never appears, the
    // partial output is returned and the caller's contains check fails.
    for (int i = 0; i < 300 && !output.contains(expected); i++) {
      Thread.sleep(100);
      output = printed.toString().substring(from);
    }
    return output;
  }

  @Test
  public void helpConfigAndMimeDescribeTheNode() throws Exception {
    assertTrue(type("HELP", "RQUERYS X - ").contains("GENRANDOM X - Generate X random articles"));
    assertTrue(type("config", "NetworkTimeout: 10").contains("HTTP-Port: " + node.config.getHttpPort()));
    assertTrue(type("MIME", "png - image/png").contains("png - image/png"));
  }

  @Test
  public void countThatIsNoNumberLeavesTheConsoleRunning() throws Exception {
    // A count that is not a number gives 0 articles, and the run still reaches its summary line,
    // so the console keeps reading commands.
    assertTrue(type("GENRANDOM abc", "Per Article:").contains("Generating 0 random articles"));
    assertTrue(type("RQUERYS x", "Per Query:").contains("Generating 0 random querys"));
  }

  @Test
  public void statusCountsNoRequestOnceItIsAnswered() throws Exception {
    // get returns only once the response has been read, so the request is finished before STATUS
    // counts threads.
    node.get("/wiki/Wiki:Config");
    assertTrue(type("STATUS", "Running Threads: 0").contains("Running Threads: 0"));
  }

  @Test
  public void randomArticlesArePutSearchedAndCounted() throws Exception {
    assertTrue(type("GENRANDOM 2", "Per Article:").contains("Article #0 - Name: test"));
    assertTrue(node.get("/wiki/Wiki:LocalCache").contains("/wiki/test\">test</a>"));
    assertTrue(type("RQUERYS 2", "Per Query:").contains("Query #1 - query: "));
    String stats = type("STATS", "Replication: Average Time:");
    assertTrue(stats.matches("(?s).*Number of PutArticle Messages Processed: [1-9].*"));
    assertTrue(stats.matches("(?s).*Number of FTSSearchIndex Messages Processed: [1-9].*"));
    assertTrue(stats.matches("(?s).*PutArticle: Average Time: [1-9].*"));
    // the per-type counts leave forwarded messages out, the total holds them
    long perType = 0;
    // Adds up every per-type count found, for example 3 PutArticle plus 5 FTSSearchIndex gives 8.
    for (Matcher m = Pattern.compile("Number of \\w+ Messages Processed: (\\d+)").matcher(stats); m.find();)
      perType += Long.parseLong(m.group(1));
    Matcher total = Pattern.compile("Total Number of Messages Processed: (\\d+)").matcher(stats);
    assertTrue(total.find() && Long.parseLong(total.group(1)) > perType);
  }

  /** Message sizes are averaged over all messages, whatever their type and direction. */
  @Test
  public void averageMessageSizeIsWeightedByCount() {
    ConsoleStatistics stats = new ConsoleStatistics();
    Id id = rice.pastry.Id.build();
    MyAbstractMessage small = new MyMsgGetLatest(id, id, "a"), large = new MyMsgNotFound(id, id, "a much longer name", 1);
    stats.processIncomingMessage(small);
    stats.processIncomingMessage(small);
    stats.processIncomingMessage(large);
    stats.processOutgoingMessage(small);
    // Three small messages (two incoming, one outgoing) and one large, each sized by its toString
    // length: with 40 and 80 characters the average is (120 + 80) / 4 = 50.
    assertEquals((3.0 * small.toString().length() + large.toString().length()) / 4, stats.getAvgMsgSize(), 1e-9);
  }
}

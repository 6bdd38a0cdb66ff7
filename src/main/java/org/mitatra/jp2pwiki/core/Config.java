package org.mitatra.jp2pwiki.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.mitatra.jSpellCorrect.ToySpellingCorrector;
import org.mitatra.jp2pwiki.fts.FTSIndex;
import org.mitatra.jp2pwiki.fts.Stopwords;
import org.mitatra.jp2pwiki.httpd.HttpRequestWikiWorker;
import org.mitatra.jp2pwiki.p2p.pastry.MyApplication;
import org.mitatra.jp2pwiki.stats.StatisticsProcessQueue;
import org.mitatra.jp2pwiki.stats.contentgen.ContentGenerator;
import org.mitatra.jp2pwiki.stats.contentgen.RandomContentGenerator;
import org.mitatra.jp2pwiki.stats.querygen.QueryGenerator;
import org.mitatra.jp2pwiki.stats.statsprocessor.ConsoleStatistics;
import org.mitatra.jp2pwiki.stats.statsprocessor.FileStatistics;
import org.mitatra.jp2pwiki.stats.statsprocessor.NullStatistics;
import org.mitatra.jp2pwiki.stats.statsprocessor.Statistics;
import org.mitatra.jp2pwiki.storage.MyStorageManager;
import org.mitatra.jp2pwiki.utils.StringTools;

import rice.environment.Environment;
import rice.pastry.commonapi.PastryIdFactory;

/**
 * Holds the settings read from the config file together with the shared runtime objects of one
 * node.
 */
public class Config
{
  public static final String PRODUCT_NAME = "jP2PWiki";
  public static final String PRODUCT_VERSION = "0.2";
  
  public static final String CONFIG_FILE = "jp2pwiki.conf";
  
  public static final String CMD_CONFIG = "CONFIG";
  public static final String CMD_MIME = "MIME";
  public static final String CMD_QUIT = "QUIT";
  public static final String CMD_STATUS = "STATUS";
  public static final String CMD_HELP = "HELP";
  
  /**
   * Terminates each status and header line of an HTTP response.
   */
  public static final String CRLF = "\r\n";
  public static final String SIGNATURE = PRODUCT_NAME + " " + PRODUCT_VERSION + " HTTP 1.0 Server";

  public static final String HTTP_METHOD_GET = "GET";
  public static final String HTTP_METHOD_POST = "POST";
  public static final String HTTP_METHOD_HEAD = "HEAD";
  public static final String HTTP_PREFIX_WIKI = "/wiki/";

  /**
   * Stored lower-cased, so names must be lower-cased before comparing against these prefixes.
   */
  public static final String PREFIX_WIKI = "Wiki:".toLowerCase();
  public static final String PREFIX_IMAGE = "Image:".toLowerCase();

  /**
   * Both the refresh target and the link contain the token URL_NEW_PAGE; the meta refresh reloads
   * after one second.
   */
  public static final String HTML_TEMP_RELOAD_PAGE = "<html><head><meta http-equiv=\"expires\" content=\"0\"><meta http-equiv=\"refresh\" content=\"1;URL_NEW_PAGE\"></head><body><h1>Page not found in Cache. Searching for and retrieving Content from DHT ...</h1><h3>Please wait some seconds. This Page will reload automatically.</h3><a href=\"URL_NEW_PAGE\">Click here to create a new page</a></body></html>";
  
  public static final String HTTP_STATUS_200 = "HTTP/1.0 200 OK";
  public static final String HTTP_STATUS_201 = "HTTP/1.0 201 Created";
  public static final String HTTP_STATUS_202 = "HTTP/1.0 202 Accepted";
  public static final String HTTP_STATUS_204 = "HTTP/1.0 204 No Content";
  public static final String HTTP_STATUS_300 = "HTTP/1.0 300 Multiple Choices";
  public static final String HTTP_STATUS_301 = "HTTP/1.0 301 Moved Permanently";
  public static final String HTTP_STATUS_302 = "HTTP/1.0 302 Moved Temporarily";
  public static final String HTTP_STATUS_304 = "HTTP/1.0 304 Not Modified";
  public static final String HTTP_STATUS_400 = "HTTP/1.0 400 Bad Request";
  public static final String HTTP_STATUS_401 = "HTTP/1.0 401 Unauthorized";
  public static final String HTTP_STATUS_403 = "HTTP/1.0 403 Forbidden";
  public static final String HTTP_STATUS_404 = "HTTP/1.0 404 Not Found";
  public static final String HTTP_STATUS_500 = "HTTP/1.0 500 Internal Server Error";
  public static final String HTTP_STATUS_501 = "HTTP/1.0 501 Not Implemented";
  public static final String HTTP_STATUS_502 = "HTTP/1.0 502 Bad Gateway";
  public static final String HTTP_STATUS_503 = "HTTP/1.0 503 Service Unavailable";
  
  /**
   * IMAGE is a token for the image source.
   */
  public static final String IMAGE_HTML = "<html><head></head><body><img src=\"IMAGE\" border=\"0\"></body></html>\n";
  public static final String ERROR_IMAGE_NOT_FOUND = "<html><head></head><body>Error<br>Image not found!</body></html>";
  /**
   * TITLE is a token for the page title.
   */
  public static final String ENTRY_SKELETON = "== TITLE ==\n\nYour text here.\n";
 
  /**
   * Logger from Log4j.
   */
  static Logger logger = Logger.getLogger(Config.class);

  /**
   * Default Charset for text files
   */
  private String defaultCharset = "ISO-8859-1";

  /**
   * Default Mime-Type
   */
  private String defaultType = "text/plain";

  /**
   * Should we show a formated directory list or only a plain list.
   */
  private boolean directoryListView = false;

  private String instanceId = null;

  /**
   * Factory for creating Pastry Ids.
   */
  private PastryIdFactory localFactory = null;

  /**
   * HashMap containing mapping between extensions and MIME types.
   */
  private HashMap<String,String> mimeTypes = new HashMap<String,String>();

  /**
   * Instance of the P2P Application.
   */
  private MyApplication myApplication = null;

  /**
   * Our own implementation of a StorageManager. 
   */
  private MyStorageManager myStorageManager = null;

  /**
   * Environment for the Pastry Node.
   */
  private Environment env = null;

  /**
   * Minimum ChunkSize for words.
   */
  private int minChunkSize = 3;

  /**
   * Logging Level for the Application, must be one out of:
   *  - Level.OFF
   *  - Level.FATAL
   *  - Level.ERROR
   *  - Level.WARN
   *  - Level.DEBUG
   *  - Level.TRACE
   *  - Level.ALL
   *  - Level.INFO
   */
  private Level logLevel = Level.FATAL;

  /**
   * HttpPort
   */
  private int httpPort = 0;

  private int bootPort = 0;
  private InetAddress bootAddress = null;
  
  private String baseUrl = "http://localhost:" + httpPort + HTTP_PREFIX_WIKI;

  /**
   * Decrease the number of Running Threads.
   */
  public synchronized void countDown()
  {
    // No lower bound is enforced; more countDown than countUp calls make the count negative.
    this.runningThreads--;
  }
  
  /**
   * Increase the number of Running Threads.
   */
  public synchronized void countUp()
  {
    this.runningThreads++;
  }

  /**
   * @return the baseUrl
   */
  public String getBaseUrl()
  {
    return baseUrl;
  }

  /**
   * Get the BootAddress.
   * @return InetAddress
   */
  public InetAddress getBootAddress()
  {
    return bootAddress;
  }

  /**
   * Get the BootPort.
   * @return int port
   */
  public int getBootPort()
  {
    return bootPort;
  }

  private ContentGenerator contentGen = null;
  private String contentGenSource = "";

  /**
   * @return the contentGen
   */
  public ContentGenerator getContentGen()
  {
    return contentGen;
  }

  /**
   * @return the contentGenSource
   */
  public String getContentGenSource()
  {
    return contentGenSource;
  }
  
  /**
   * Get the default Charset.
   * Used for all Text files. In most cases ISO-8859-1;
   * @return String Charset name
   */
  public String getDefaultCharset()
  {
    return defaultCharset;
  }

  /**
   * Get the Environment.
   * @return Environment
   * @see Environment
   */
  public Environment getEnv()
  {
    return env;
  }

  private FTSIndex ftsIndex = null;
  
  /**
   * @return the ftsIndex
   */
  public FTSIndex getFtsIndex()
  {
    // Created on first call and reused afterwards; the index receives this config.
    if (this.ftsIndex == null)
    {
      this.ftsIndex = new FTSIndex(this);
    }
    return ftsIndex;
  }

  private HttpRequestWikiWorker hrww = null;
  
  /**
   * @return the hrww
   */
  public HttpRequestWikiWorker getHrww()
  {
    if (this.hrww == null)
    {
      this.hrww = new HttpRequestWikiWorker(this);
    }
    return hrww;
  }

  /**
   * Get the HttpPort number.
   * @return int Port
   */
  public int getHttpPort()
  {
    return httpPort;
  }

  /**
   * Get the InstanceId.
   * This is done by combining different System Properties
   * @return String instanceId
   */
  public String getInstanceId()
  {
    // Regenerated when unset or shorter than five characters; afterwards the same id is returned.
    // Because the current time is part of it, two configs with equal settings still get different
    // ids.
    if (this.instanceId == null || this.instanceId.length() < 5)
    {
      this.instanceId = Config.SIGNATURE;
      this.instanceId += "-" + System.currentTimeMillis();
      this.instanceId += "-" + System.getProperty("java.version");
      this.instanceId += "-" + System.getProperty("os.name");
      this.instanceId += "-" + System.getProperty("os.arch");
      this.instanceId += "-" + System.getProperty("os.version");
      this.instanceId += "-" + System.getProperty("user.name");
      // Ports are read at generation time; changing them later does not alter an id already built.
      this.instanceId += "-" + this.httpPort;
      this.instanceId += "-" + this.bootPort;      
    }
    return this.instanceId;
  }

  public static final int LANG_UNDEF = 0;
  public static final int LANG_ENGLISH = 1;
  public static final int LANG_GERMAN = 2;
  
  private int language = LANG_UNDEF;

  /**
   * @return the language
   */
  public int getLanguage()
  {
    return language;
  }

  /**
   * Get the LocalFactory instance.
   * @return PastryIdFactory
   * @see PastryIdFactory
   */
  public PastryIdFactory getLocalFactory()
  {
    return localFactory;
  }

  /**
   * Get the LogLevel.
   * @return Level
   */
  public Level getLogLevel()
  {
    return logLevel;
  }

  /**
   * Get the default type.
   * @return String MIME Type
   */
  public String getMimeType()
  {
    return defaultType;
  }

  /**
   * Get the MimeType for the Extension.
   * @param extension
   * @return String MIME Type
   */
  public String getMimeType(String extension)
  {
    // Lookup is an exact, case-sensitive match on the extension as written in AddType.
    if (this.mimeTypes.containsKey(extension))
    {
      return mimeTypes.get(extension);
    }
    else
    {
      return defaultType;
    }
  }
  
  /**
   * Get the MimeTypes HashMap.
   * @return HashMap
   */
  public HashMap<String, String> getMimeTypes()
  {
    // Returns the live map, so changes made by the caller affect lookups here.
    return mimeTypes;
  }
  
  /**
   * @return the minChunkSize
   */
  public int getMinChunkSize()
  {
    return minChunkSize;
  }

  /**
   * Get the MyApplication.
   * @return MyApplication
   * @see MyApplication
   */
  public MyApplication getMyApplication()
  {
    return myApplication;
  }

  /**
   * @return MyStorageManager
   */
  public MyStorageManager getMyStorageManager()
  {
    return myStorageManager;
  }

  /**
   * Get the NetworkTimeout in seconds.
   * @return int NetworkTimeout
   */
  public int getNetworkTimeout()
  {
    return networkTimeout;
  }
  
  /**
   * Get the ReplicationFactor from the config,
   * not from the Network!
   * @return the replicationFactor
   */
  public int getRealReplicationFactor()
  {
    return replicationFactor;
  }
  /**
   * Get the ReplicationFactor from the config,
   * or from the Network if the config value is larger.
   * 
   * @return the replicationFactor
   */
  public int getReplicationFactor()
  {
    // With no application or no candidate list, neighbors stays 0, so any positive configured
    // factor makes this method return -1.
    int neighbors = 0;
    if (this.getMyApplication() != null)
    {
      if (this.getMyApplication().getReplicaCandidates() != null)
      {
        // Candidates are refreshed before counting, so the result reflects the current neighbour
        // set rather than an earlier one.
        this.getMyApplication().updateReplicaCandidates();
        neighbors = this.getMyApplication().getReplicaCandidates().size();
      }
    }

    // Below the configured factor the result is one less than the candidate count, e.g. factor 5
    // with 3 candidates gives 2, while factor 2 with 3 candidates returns the configured 2.
    if (neighbors < this.replicationFactor)
    {
      logger.trace("getReplicationFactor() - Returning the number of (neighbors - 1): " + (neighbors - 1));
      return neighbors - 1;
    }
    else
    {
      logger.trace("getReplicationFactor() - Returning the replication factor: " + this.replicationFactor);
      return this.replicationFactor;
    }
  }

  /**
   * Number of current Running Threads
   */
  private int runningThreads = 0;
  
  /**
   * Get the number of Running Threads
   * @return the runningThreads Number of running Threads
   */
  public int getRunningThreads()
  {
    return runningThreads;
  }

  /**
   * The Server Root, relative to the working directory.
   */
  private String serverRoot = ".";
  
  /**
   * Get the Server Root directory.
   * @return String
   */
  public String getServerRoot()
  {
    return serverRoot;
  }

  /**
   * @return the simulateNodes
   */
  public int getSimulateNodes()
  {
    return simulateNodes;
  }

  private ToySpellingCorrector spellCorrect = null;

  /**
   * @return the spellCorrect
   */
  public ToySpellingCorrector getSpellCorrect()
  {
    if (this.spellCorrect == null)
    {
      this.spellCorrect = new ToySpellingCorrector();
    }
    return spellCorrect;
  }
  
  private StatisticsProcessQueue spq = new StatisticsProcessQueue();
  
  /**
   * @return the spq
   */
  public StatisticsProcessQueue getSpq()
  {
    return spq;
  }

  private Statistics stats = null;

  /**
   * @return the stats
   */
  public Statistics getStats()
  {
    return stats;
  }
  
  private Stopwords stopwords = null;
  
  /**
   * @return the stopwords
   */
  public Stopwords getStopwords()
  {
    return stopwords;
  }

  /**
   * The Template to use for the edit Page.
   */
  private String templateEdit = "";
  
  /**
   * Get the edit Template.
   * @return String
   */
  public String getTemplateEdit()
  {
    return templateEdit;
  }

  /**
   * The Template to use for the Versions Page.
   */
  private String templateVersions = "";
  
  /**
   * Get the Versions Template.
   * @return String
   */
  public String getTemplateVersions()
  {
    return templateVersions;
  }
  
  /**
   * The Template to use for the View Page.
   */
  private String templateView = "";
  
  /**
   * Get the View Template.
   * @return String
   */
  public String getTemplateView()
  {
    return templateView;
  }
  
  public Config()
  {
    // Templates are read before any config file, from the default root "."; stopword lists are
    // loaded only by a Language line in readConfig.
    readTemplates();
    this.stopwords = new Stopwords();
  }

  private int networkTimeout = 30;
  private int replicationFactor = 1;

  private boolean simulation = false;
  private int simulateNodes = 0;

  private boolean applicationRunning = false;
  
  /**
   * Fields not assigned here keep their defaults in the clone: language, minChunkSize, stats,
   * content and query generators, the statistics queue, contentGenSource, and the lazily built
   * index, worker and spell corrector. localFactory, bootAddress and logLevel are shared in both
   * modes.
   */
  public Config clone(boolean deep)
  {
    // The constructor already reads templates from the default root and creates new stopwords; the
    // template strings are then overwritten below with this config's copies.
    Config clone = new Config();

    clone.applicationRunning = this.applicationRunning;
    clone.baseUrl = this.baseUrl;
    clone.bootAddress = this.bootAddress;
    clone.bootPort = this.bootPort;
    clone.defaultCharset = this.defaultCharset;
    clone.defaultType = this.defaultType;
    clone.directoryListView = this.directoryListView;
    if (deep)
    {
      clone.env = new Environment();
    }
    else
    {
      clone.env = this.env;
    }
    clone.httpPort = this.httpPort;
    // A clone reports the same id as the original once the original has generated one.
    clone.instanceId = this.instanceId;
    clone.localFactory = this.localFactory;
    clone.logLevel = this.logLevel;
    if (deep)
    {
      clone.mimeTypes = new HashMap<String, String>();    
      Iterator<String> iter = this.mimeTypes.keySet().iterator();
      while (iter.hasNext())
      {
        String key = iter.next();
        clone.mimeTypes.put(key, this.mimeTypes.get(key));    
      }
    }
    else
    {
      clone.mimeTypes = this.mimeTypes;
    }
    if (deep)
    {
      // A deep clone needs this config's application to be set, since its node is reused for the
      // new application bound to the clone.
      clone.myApplication = new MyApplication(this.myApplication.getNode(), clone);
    }
    else
    {
      clone.myApplication = this.myApplication;
    }
    if (deep)
    {
      // Built after the application, and like it bound to the clone rather than to this config.
      clone.myStorageManager = new MyStorageManager(clone);
    }
    else
    {
      clone.myStorageManager = this.myStorageManager;
    }
    clone.networkTimeout = this.networkTimeout;
    clone.replicationFactor = this.replicationFactor;
    clone.runningThreads = this.runningThreads;
    clone.serverRoot = this.serverRoot;
    clone.simulateNodes = this.simulateNodes;
    clone.simulation = this.simulation;
    clone.templateEdit = this.templateEdit;
    clone.templateVersions = this.templateVersions;
    clone.templateView = this.templateView;

    return clone;
  }

  /**
   * @return the directoryListView
   */
  public boolean isDirectoryListView()
  {
    return directoryListView;
  }

  /**
   * Is this Application already running?
   * @return the applicationRunning
   */
  public boolean isApplicationRunning()
  {
    return applicationRunning;
  }

  /**
   * Whether this should be a simulation or not.
   * @return boolean
   */
  public boolean isSimulation()
  {
    return simulation;
  }

  public static final String TRAININGDATA_GERMAN = "ftsdata/trainingdata-german.txt";
  public static final String TRAININGDATA_ENGLISH = "ftsdata/trainingdata-english.txt";

  private QueryGenerator queryGen = null;
  
  /**
   * @return the queryGen
   */
  public QueryGenerator getQueryGen()
  {
    return queryGen;
  }

  /**
   * Read the configuration file.
   * @return always true
   */
  public boolean readConfig(String configFile) throws IOException
  {
    BufferedReader in = new BufferedReader(new FileReader(configFile));
    String currentLine = "";
    while ((currentLine = in.readLine()) != null)
    {
      // Only lines whose first character is '#' are comments; an indented '#' line is tokenized
      // and ignored only because it matches no keyword.
      if (!currentLine.startsWith("#"))
      {
        StringTokenizer tokens = new StringTokenizer(currentLine);
        // skip blank lines
        if (!tokens.hasMoreTokens())
        {
          continue;
        }
        // Keywords are matched case-sensitively and unknown ones are skipped. A keyword without a
        // value throws NoSuchElementException from nextToken, and a non-numeric number throws
        // NumberFormatException, ending the read.
        String currentToken = tokens.nextToken();
        if (currentToken.equals("AddType"))
        {
          // The first token is the MIME type and every further token an extension mapped to it,
          // e.g. "AddType text/html html htm"; a later line for the same extension replaces the
          // earlier mapping.
          String value = tokens.nextToken();
          while (tokens.hasMoreTokens())
          {
            String key = tokens.nextToken();
            mimeTypes.put(key, value);
          }          
        }
        else if (currentToken.equals("ServerRoot"))
        {
          serverRoot = tokens.nextToken();
        }
        else if (currentToken.equals("Listen"))
        {
          // Goes through setHttpPort so baseUrl is rebuilt with the new port.
          this.setHttpPort(tokens.nextToken());
          logger.trace("HTTP-Port: " + this.getHttpPort());
        }
        else if (currentToken.equals("AddDefaultCharset"))
        {
          defaultCharset = tokens.nextToken();
        }
        else if (currentToken.equals("DefaultType"))
        {
          defaultType = tokens.nextToken();
        }
        else if (currentToken.equals("BootPort"))
        {
          // Parsed directly instead of through setBootPort(int), so the value is stored exactly as
          // parsed.
          bootPort = Integer.parseInt(tokens.nextToken());
        }
        else if (currentToken.equals("BootAddress"))
        {
          this.setBootAddress(tokens.nextToken());
        }
        else if (currentToken.equals("Simulation"))
        {
          if (tokens.nextToken().toLowerCase().equals("yes"))
          {
            this.setSimulation(true);
          }
          else
          {
            this.setSimulation(false);
          }
        }
        else if (currentToken.equals("DirectoryListView"))
        {
          if (tokens.nextToken().toLowerCase().equals("yes"))
          {
            directoryListView = true;
          }
          else
          {
            directoryListView = false;
          }
        }
        else if (currentToken.equals("ReplicationFactor"))
        {
          this.setReplicationFactor(tokens.nextToken());       
        }
        else if (currentToken.equals("SimulateNodes"))
        {
          this.setSimulateNodes(tokens.nextToken());       
        }
        else if (currentToken.equals("LogLevel"))
        {
          String nt = tokens.nextToken();
          // An unrecognised level name leaves the current level unchanged.
          if (nt.toUpperCase().equals("OFF"))
          {
            this.setLogLevel(Level.OFF);
          }
          else if (nt.toUpperCase().equals("FATAL"))
          {
            this.setLogLevel(Level.FATAL);
          }
          else if (nt.toUpperCase().equals("ERROR"))
          {
            this.setLogLevel(Level.ERROR);
          }
          else if (nt.toUpperCase().equals("WARN"))
          {
            this.setLogLevel(Level.WARN);
          }
          else if (nt.toUpperCase().equals("DEBUG"))
          {
            this.setLogLevel(Level.DEBUG);
          }
          else if (nt.toUpperCase().equals("TRACE"))
          {
            this.setLogLevel(Level.TRACE);
          }
          else if (nt.toUpperCase().equals("ALL"))
          {
            this.setLogLevel(Level.ALL);
          }
          else if (nt.toUpperCase().equals("INFO"))
          {
            this.setLogLevel(Level.INFO);
          }
        }
        else if (currentToken.equals("NetworkTimeout"))
        {
          this.setNetworkTimeout(tokens.nextToken());
        }
        else if (currentToken.equals("MinChunkSize"))
        {
          this.setMinChunkSize(tokens.nextToken());
        }
        else if (currentToken.equals("Language"))
        {
          String nt = tokens.nextToken();
          // Any other language name leaves language and stopwords unchanged.
          if (nt.equalsIgnoreCase("german"))
          {
            this.language = LANG_GERMAN;
            this.stopwords.readGerman();
          }
          else if (nt.equalsIgnoreCase("english"))
          {
            this.language = LANG_ENGLISH;
            this.stopwords.readEnglish();
          }
        }
        else if (currentToken.equals("ContentGenerator"))
        {
          String nt = tokens.nextToken().toLowerCase().trim();
          // Every value other than "wikipedia" installs the random generator, which also serves as
          // the query generator; "wikipedia" leaves both as they were, null unless set by an
          // earlier line.
          if (!nt.equalsIgnoreCase("wikipedia"))
          {
            contentGen = new RandomContentGenerator(this);
            this.queryGen = (RandomContentGenerator) contentGen;
          }
        }
        else if (currentToken.equals("ContentGeneratorSource"))
        {
          // The value is lower-cased, so a mixed-case path or name is stored in lower case.
          String nt = tokens.nextToken().toLowerCase().trim();
          this.contentGenSource = nt;
        }
        else if (currentToken.equals("StatsEngine"))
        {
          String nt = tokens.nextToken().toLowerCase().trim();
          if (nt.equalsIgnoreCase("console"))
          {
            this.stats = new ConsoleStatistics();
          }
          else if (nt.equalsIgnoreCase("file"))
          {
            this.stats = new FileStatistics();
          }
          else
          {
            this.stats = new NullStatistics();
          }
        }
      }
    }
    in.close();

    // Templates are read again because ServerRoot may have changed; the constructor read them
    // relative to the default root ".".
    this.readTemplates();
    
    return true;
  }
  
  /**
   * Read the three Templates from Disk and set the three variables.
   * TemplateEdit, TemplateView and TemplateVersions
   * 
   * @return true or false depending on success
   */
  private boolean readTemplates()
  {
    // Each read overwrites success, so the result reports only the Versions template; an earlier
    // failure is not reflected.
    boolean success = false;
    // The path is "." + separator + serverRoot + separator + file name, e.g.
    // "././layout_edit.html" for the default root; even an absolute serverRoot ends up under the
    // working directory.
    File templateEdit = new File("." + System.getProperty("file.separator") + 
        this.serverRoot + System.getProperty("file.separator") + 
        "layout_edit.html");
    String templEdit = "";
    try
    {
      templEdit = StringTools.readFileIntoString(templateEdit);
      success = true;
    }
    catch (IOException e)
    {
      logger.trace("IOException encountered while reading the Edit Template. " +
          "Thats very bad." ,e);
      success = false;
    }
    // On failure the template becomes the empty string, replacing any previously loaded text.
    this.templateEdit = templEdit;   
    
    File templateView = new File("." + System.getProperty("file.separator") + 
        this.serverRoot + System.getProperty("file.separator") + 
        "layout_view.html");
    String templView = "";
    try
    {
      templView = StringTools.readFileIntoString(templateView);
      success = true;
    }
    catch (IOException e)
    {
      logger.trace("IOException encountered while reading the View Template. " +
          "Thats very bad." , e);
      success = false;
    }
    this.templateView = templView;
    
    File templateVersions = new File("." + 
        System.getProperty("file.separator") + this.serverRoot + 
        System.getProperty("file.separator") + "layout_versions.html");
    String templVersions = "";
    try
    {
      templVersions = StringTools.readFileIntoString(templateVersions);
      success = true;
    }
    catch (IOException e)
    {
      logger.trace("IOException encountered while reading the Versions Template. " +
          "Thats very bad." , e);
      success = false;
    }
    this.templateVersions = templVersions;
    
    return success;
  }
  
  /**
   * Set the Flag for whether this Application is already running
   * @param applicationRunning the applicationRunning to set
   */
  public void setApplicationRunning(boolean applicationRunning)
  {
    this.applicationRunning = applicationRunning;
  }
  
  /**
   * Set the Base URL.
   * @param baseUrl the baseUrl to set
   */
  public void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  /**
   * Set the BootStrap InetAddress.
   * @param bootAddress
   */
  public void setBootAddress(InetAddress bootAddress)
  {
    this.bootAddress = bootAddress;
  }

  /**
   * Set the BootStrap Address.
   * Falls back to the local host if the address cannot be resolved.
   * @param bootAddress
   */
  public void setBootAddress(String bootAddress)
  {
    try
    {
      // A textual IP address is parsed without a lookup; a host name is resolved through DNS.
      InetAddress ba = InetAddress.getByName(bootAddress);
      this.setBootAddress(ba);
    }
    catch (UnknownHostException e)
    {
      logger.error("UnknownHostException encountered. This is not soo good", e);
      // Falls back to the local host; if that also fails, the previous boot address is kept.
      try
      {
        InetAddress ba = InetAddress.getLocalHost();
        this.setBootAddress(ba);
      }
      catch (UnknownHostException e1)
      {
        // no fallback address available, keep the current one
      }
    }
  }
  
  /**
   * Set the BootPort.
   * @param bootPort the bootPort to set
   */
  public void setBootPort(int bootPort)
  {
    this.bootPort = Math.abs(bootPort);
  }
  
  /**
   * Set the BootPort.
   * @param bootPort the bootPort to set
   */
  public void setBootPort(String bootPort)
  {
    this.bootPort = Integer.parseInt(bootPort);
  }

  /**
   * Set the Environment.
   * @param env to set
   * @see Environment
   */
  public void setEnv(Environment env)
  {
    this.env = env;
  }
  
  /**
   * Set the HttpPort.
   * @param port port to set
   */
  public void setHttpPort(int port)
  {
    // Math.abs turns negative input positive, except Integer.MIN_VALUE, which stays negative; the
    // same holds for the other setters using it.
    this.httpPort = Math.abs(port);
    this.baseUrl = "http://localhost:" + this.httpPort + HTTP_PREFIX_WIKI;
  }
  
  /**
   * Set the HttpPort.
   * As String!
   * @param httpPort port to set
   */
  public void setHttpPort(String httpPort)
  {
    this.setHttpPort(Integer.parseInt(httpPort));
  }

  /**
   * @param language the language to set
   */
  public void setLanguage(int language)
  {
    this.language = language;
  }

  /**
   * Set the LocalFactory.
   * @param localFactory PastryIdFactory to set 
   * @see PastryIdFactory
   */
  public void setLocalFactory(PastryIdFactory localFactory)
  {
    this.localFactory = localFactory;
  }

  /**
   * Set the LogLevel
   * @param logLevel the logLevel to set
   */
  public void setLogLevel(Level logLevel)
  {
    this.logLevel = logLevel;
    // Only the logger of this class is adjusted; other loggers keep their own level.
    logger.setLevel(logLevel);
  }
  
  /**
   * @param minChunkSize the minChunkSize to set
   */
  public void setMinChunkSize(int minChunkSize)
  {
    this.minChunkSize = minChunkSize;
  }
  
  /**
   * @param mcs the minChunkSize to set
   */
  public void setMinChunkSize(String mcs)
  {
    this.setMinChunkSize(Integer.parseInt(mcs));
  }
  
  /**
   * Set the MyApplication for this Config.
   * @param myApplication the myApplication to set
   * @see MyApplication
   */
  public void setMyApplication(MyApplication myApplication)
  {
    this.myApplication = myApplication;
  }

  /**
   * Set the MyStorageManager for this Config.
   * @param myStorageManager
   */
  public void setMyStorageManager(MyStorageManager myStorageManager)
  {
    this.myStorageManager = myStorageManager;
  }

  /**
   * Set the NetworkTimeout in seconds.
   * @param networkTimeout the networkTimeout to set
   */
  public void setNetworkTimeout(int networkTimeout)
  {
    this.networkTimeout = Math.abs(networkTimeout);
  }
  
  /**
   * Set the NetworkTimeout in seconds.
   * @param networkTimeout the networkTimeout to set
   */
  public void setNetworkTimeout(String networkTimeout)
  {
    this.setNetworkTimeout(Integer.parseInt(networkTimeout));
  }
  
  /**
   * @param replicationFactor the replicationFactor to set
   */
  public void setReplicationFactor(int replicationFactor)
  {
    this.replicationFactor =  Math.abs(replicationFactor);
  }

  /**
   * @param repFact the replicationFactor to set
   */
  public void setReplicationFactor(String repFact)
  {
    this.setReplicationFactor(Integer.parseInt(repFact));
  }
  
  /**
   * @param simulateNodes the simulateNodes to set
   */
  public void setSimulateNodes(int simulateNodes)
  {
    this.simulateNodes = Math.abs(simulateNodes);
  }
  
  /**
   * @param numNodes the simulateNodes to set
   */
  public void setSimulateNodes(String numNodes)
  {
    this.setSimulateNodes(Integer.parseInt(numNodes));
  }
  
  /**
   * @param simulation the simulation to set
   */
  public void setSimulation(boolean simulation)
  {
    this.simulation = simulation;
  }
  
  /**
   * @param spellCorrect the spellCorrect to set
   */
  public void setSpellCorrect(ToySpellingCorrector spellCorrect)
  {
    this.spellCorrect = spellCorrect;
  }

}

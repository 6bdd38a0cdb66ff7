/*
 * Handles one HTTP connection on its own thread: run() calls processRequest, which parses the
 * request with MyHttpInputStreamParser and then branches on method and path. GET and HEAD under
 * the wiki prefix render special Wiki: pages, stored images or ordinary pages through the
 * HttpRequestWikiWorker taken from config; other paths are served as files or directory listings
 * from the server root, or answered with 403 or 404. POST covers multipart image uploads, page
 * updates and diffs under the wiki prefix, and echoes form fields elsewhere. Every branch adds its
 * status line and headers to a ResponseHeader and sends them before writing any body bytes. The
 * finally block closes the streams and socket and then calls config.countDown().
 */
package org.mitatra.jp2pwiki.httpd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.storage.MyWikiPage;

public final class HttpRequest implements Runnable {
	/**
	 * Each name is lower-cased once at class load, so the GET branch can compare it against a
	 * lower-cased page name; the POST diff check uses plain equals, so there the path after the
	 * wiki prefix must match this lower-case text exactly.
	 */
	private static final String WIKI_NS_DIFF = "Wiki:Diff"
			.toLowerCase();
	private static final String WIKI_NS_NETWORK = "Network"
			.toLowerCase();
	private static final String WIKI_NS_CONFIG = "Config"
			.toLowerCase();
	private static final String WIKI_NS_LOCAL_CACHE = "LocalCache"
			.toLowerCase();
	private static final String WIKI_NS_RANDOM_PAGE = "RandomPage"
			.toLowerCase();

	/**
	 * Static, so one logger serves every request object; each constructor call resets its level
	 * from the config it is given.
	 */
	static Logger logger = Logger.getLogger(HttpRequest.class);

	private Socket socket;
	private Config config;

	/**
	 * Copies the file in 1 KB chunks until read returns -1 and writes only the bytes actually
	 * read; it closes neither stream, so the caller must close the FileInputStream.
	 */
	private static void sendBytes(FileInputStream fis, OutputStream os)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytes = 0;

		// copy requested file into socket's output stream.
		while ((bytes = fis.read(buffer)) != -1) {
			os.write(buffer, 0, bytes);
		}
	}

	// Checks whether the given file lies within the given root directory.
	private static boolean isInsideRoot(File root, File file)
			throws IOException {
		// Canonical paths resolve "." and ".." segments and symbolic links, so a URL such as
		// "/../secret" is judged by where it really points.
		String rootPath = root.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps sibling folders out: with root "/srv/www", the path
		// "/srv/www2/a" fails startsWith("/srv/www/"), while "/srv/www/a" passes.
		String rootPrefix = rootPath.endsWith(File.separator) ? rootPath
				: rootPath + File.separator;
		return filePath.equals(rootPath) || filePath.startsWith(rootPrefix);
	}

	// Escapes text so it can be embedded into an HTML page.
	private static String escapeHtml(String text) {
		// String.valueOf turns a null into the text "null". The ampersand is replaced first so the
		// entities added by later replacements are not escaped a second time; "a<b" becomes
		// "a&lt;b".
		return String.valueOf(text).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	// Construct object.
	public HttpRequest(Socket socket, Config config) throws Exception {
		this.socket = socket;
		this.config = config;

		// The level is set on the shared static logger, so the config of the most recently built
		// request decides it for all instances.
		logger.setLevel(config.getLogLevel());
	}

	private String host = "";

	private String contentType(String fileName) {
		// Takes the last dot-separated token as the extension: "archive.tar.gz" gives "gz", and a
		// name with no dot is passed whole to getMimeType.
		StringTokenizer tokens = new StringTokenizer(fileName, ".");
		String currentToken = "";
		while (tokens.hasMoreTokens()) {
			currentToken = tokens.nextToken();
		}
		return config.getMimeType(currentToken);
	}

	private void processRequest() throws Exception {
		InputStream is = null;
		OutputStream os = null;
		MyHttpInputStreamParser mhs = null;
		// Every wiki page body and every setNotice call below goes through this worker object held
		// by config.
		HttpRequestWikiWorker hrww = config.getHrww();
		try {
			is = socket.getInputStream();
			os = socket.getOutputStream();
			mhs = new MyHttpInputStreamParser(is);
			// processData must run before getHeader, getArguments or getMultiparts are read below.
			mhs.processData();

			logger.debug(mhs.toString());
			ResponseHeader responseHeader = new ResponseHeader(os);
			// When the application is switched off, every request gets a bare 500 header and no
			// body.
			if (config.isApplicationRunning()) {
				String realFileName = mhs.getHeader().getUrl();
				String httpMethod = mhs.getHeader().getMethod().toUpperCase();
				Map<String, String> args = mhs.getArguments();
				// The file path is the server root plus the raw URL path; only the file and
				// directory branches use it, and they first require inRoot, while wiki URLs are
				// never looked up on disk.
				File file = new File(config.getServerRoot() + realFileName);
				boolean inRoot = isInsideRoot(new File(config
						.getServerRoot()), file);
				String entityBody = "";

				// GET and HEAD share one path; only the file, directory, 403 and 404 branches
				// check for HEAD before writing a body.
				if (httpMethod.equals(Config.HTTP_METHOD_GET) || httpMethod.equals(Config.HTTP_METHOD_HEAD)) {
					if (realFileName.startsWith(Config.HTTP_PREFIX_WIKI)) {
						String wikiFileName = realFileName.substring(Config.HTTP_PREFIX_WIKI
								.length());
						logger
								.trace("processRequest() - Handling /wiki/ URL, Page: "
										+ wikiFileName);
						if (wikiFileName.startsWith(Config.PREFIX_WIKI)) {
							String pageName = wikiFileName
									.substring(Config.PREFIX_WIKI.length());
							logger
									.trace("processRequest() - Handling Wiki: Namespace, Page: "
											+ pageName);
							// Special page names are matched without regard to case, so
							// "Wiki:localcache" and "Wiki:LocalCache" give the same page.
							if (pageName.toLowerCase().equals(
									WIKI_NS_LOCAL_CACHE.toLowerCase())) {
								entityBody = hrww.getPageWikiLocalCache();
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								// The length counts the encoded bytes, matching the write below;
								// with a UTF-8 charset "ä" counts as 2 although its String length
								// is 1.
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.toLowerCase().equals(
									WIKI_NS_RANDOM_PAGE.toLowerCase())) {
								// The random page is a 302 redirect with an empty body and no
								// Content-Length; the notice is stored on the worker for a later
								// rendered page.
								responseHeader
										.addHeaderLine(Config.HTTP_STATUS_302);
								responseHeader.addHeaderLine("Location: "
										+ Config.HTTP_PREFIX_WIKI
										+ config.getMyStorageManager()
												.getRandomPageName());
								hrww
										.setNotice("You've been redirected to a random page!");
								entityBody = "";
							} else if (pageName.toLowerCase().equals(
									WIKI_NS_CONFIG.toLowerCase())) {
								entityBody = hrww.getPageWikiConfig(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.toLowerCase().equals(
									WIKI_NS_NETWORK.toLowerCase())) {
								entityBody = hrww.getPageWikiNetwork();
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.toLowerCase().equals(
									"SendMessage".toLowerCase())) {
								entityBody = hrww.getPageWikiSendMessage(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.toLowerCase().equals(
									"Spelling".toLowerCase())) {
								entityBody = hrww.getPageWikiSpelling(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.equalsIgnoreCase("FTSIndex")) {
								entityBody = hrww.getPageWikiFTSIndex();
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.equalsIgnoreCase("FTSSearch")) {
								entityBody = hrww.getPageWikiFTSSearch(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.equalsIgnoreCase("LinksTo")) {
								entityBody = hrww.getPageWikiLinksTo(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else if (pageName.equalsIgnoreCase("LinksFrom")) {
								entityBody = hrww.getPageWikiLinksFrom(args);
								responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							} else {
								// Any other Wiki: name still gets status 200 with a placeholder
								// page, and the name is logged as an error.
								entityBody = hrww.getInSpecialContext("Wiki:"
										+ pageName, "Not yet implemented!");
								logger
										.error("processRequest: NOT YET IMPLEMENTED: "
												+ pageName);
								responseHeader
										.addHeaderLine(Config.HTTP_STATUS_200);
								responseHeader.addHeaderLine("Content-Type: "
										+ "text/html; "
										+ config.getDefaultCharset());
								responseHeader.addHeaderLine("Content-Length: "
										+ entityBody.getBytes(config.getDefaultCharset()).length);
							}
							// Each special-page branch above only collects header lines; the
							// header is sent once here, then the body.
							responseHeader.sendHeader();
							os.write(entityBody.getBytes(config.getDefaultCharset()));
						} else if ((wikiFileName.startsWith(Config.PREFIX_IMAGE
								.toLowerCase()))
								&& (!args.containsKey("action"))) {
							// Reached only when the path starts with the lower-cased image prefix
							// and there is no action argument, so an image URL with action=edit
							// falls through to the ordinary page branch; the article is fetched by
							// the full name including the prefix, and pageName is used only for
							// logging.
							String pageName = wikiFileName
									.substring(Config.PREFIX_IMAGE.length());
							logger
									.trace("processRequest() - Handling Image: Namespace, Page: "
											+ pageName);
							responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
							// The article is fetched twice, once for its content type and once for
							// its data.
							String contentType = config.getMyStorageManager()
									.getArticle(wikiFileName)
									.getContentType();
							logger
									.trace("processRequest() - Image Branch: Content-Type: "
											+ contentType);
							responseHeader.addHeaderLine("Content-Type: "
									+ contentType + "; "
									+ config.getDefaultCharset());

							byte entityBodyBytes[] = config
									.getMyStorageManager().getArticle(
											wikiFileName).getData();
							responseHeader.addHeaderLine("Content-Length: "
									+ entityBodyBytes.length);
							responseHeader.sendHeader();
							os.write(entityBodyBytes);
						} else { // pageName wird nicht als wiki: spezialseite
							 // interpretiert
							logger
									.trace("processRequest() - Handling default Namespace, Page: "
											+ wikiFileName);
							// For a stored page the first matching action wins in this order:
							// edit, conflict_edit, versions; only then is a version argument
							// checked, so "?action=versions&version=3" shows the version list, and
							// any other action with a version shows that version.
							if (config.getMyStorageManager().hasPage(
									wikiFileName)) {
								logger.trace("Found cached copy of "
										+ wikiFileName);
								logger
										.trace("processRequest() - Arguments: "
												+ args);
								if (args.containsKey("action")
										&& args.get("action")
												.equalsIgnoreCase("edit")) {
									entityBody = hrww
											.getInEditContext(wikiFileName);
								} else if (args.containsKey("action")
										&& args.get("action").equalsIgnoreCase(
												"conflict_edit")) {
									entityBody = hrww
											.getInConflictEditContext(wikiFileName);
								} else if (args.containsKey("action")
										&& args.get("action")
												.equalsIgnoreCase("versions")) {
									entityBody = hrww
											.getInVersionsContext(wikiFileName);
								} else if (args.containsKey("version")) {
									entityBody = hrww.getInViewContextVersion(
											wikiFileName, args.get("version"));
								} else {
									entityBody = hrww
											.getInViewContext(wikiFileName);
								}
							} else {
								// A missing page always opens the edit view; the notice is added
								// only when edit was not asked for explicitly.
								if (args.containsKey("action")
										&& args.get("action").equalsIgnoreCase(
												"edit")) {
									logger.debug("NOT found cached copy of "
											+ wikiFileName
											+ " but Edit-Mode requested.");
									entityBody = hrww
											.getInEditContext(wikiFileName);
								} else {
									logger
											.debug("NOT found cached copy of "
													+ wikiFileName);
									hrww
											.setNotice("Page not found. Redirected to Edit mode.");
									entityBody = hrww
											.getInEditContext(wikiFileName);
								}
							}

							// All ordinary page outcomes, including a missing page, are answered
							// with status 200.
							responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
							responseHeader.addHeaderLine("Content-Type: "
									+ "text/html; "
									+ config.getDefaultCharset());
							responseHeader.addHeaderLine("Content-Length: "
									+ entityBody.getBytes(config.getDefaultCharset()).length);
							responseHeader.sendHeader();
							os.write(entityBody.getBytes(config.getDefaultCharset()));
						}
					} else if (inRoot && file.exists() && !file.isDirectory()
							&& file.canRead()) {
						// Content-Length comes from file.length(), so HEAD reports the size
						// without the file being opened.
						responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
						responseHeader.addHeaderLine("Content-type: "
								+ contentType(file.getName()) + "; "
								+ config.getDefaultCharset());
						responseHeader.addHeaderLine("Content-Length: "
								+ file.length());
						responseHeader.sendHeader();
						if (!httpMethod.equals(Config.HTTP_METHOD_HEAD)) {
							// The stream is closed in finally so a failed write does not leave the
							// file open.
							FileInputStream fis = new FileInputStream(file);
							try {
								sendBytes(fis, os);
							} finally {
								fis.close();
							}
						}
					} else if (inRoot && file.exists() && file.isDirectory()
							&& file.canRead()) {
						File files[] = file.listFiles();
						// the redirect and the links are absolute, so they hold with or without a trailing slash
						String dirUrl = realFileName.endsWith("/") ? realFileName : realFileName + "/";
						// The first entry whose name contains "index." triggers a redirect to it;
						// listFiles gives no set order, so which one wins among several depends on
						// the file system.
						for (int i = 0; i < files.length; i++) {
							if (files[i].getName().contains("index.")) {
								responseHeader
										.addHeaderLine(Config.HTTP_STATUS_302);
								responseHeader.addHeaderLine("Location: "
										+ dirUrl + files[i].getName());
								responseHeader.sendHeader();
								return;
							}
						}
						// With listing enabled the page is sent without Content-Length, and its
						// bytes use the platform default charset rather than the configured one.
						if (config.isDirectoryListView()) {
							responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
							responseHeader.addHeaderLine("Content-type: "
									+ "text/html; " + config.getDefaultCharset());
							responseHeader.sendHeader();
							if (!httpMethod.equals(Config.HTTP_METHOD_HEAD)) {
								entityBody = "<html><head><title>Directory Index</title></head>\n";
								entityBody += "<body><h2>Directory: "
										+ file.getName() + "</h2><hr>";
								for (int i = 0; i < files.length; i++) {
									if (files[i].isDirectory()) {
										entityBody += "<a href=\""
												+ dirUrl
												+ files[i].getName() + "\">"
												+ files[i].getName()
												+ "</a><br />";
									} else {
										entityBody += "<a href=\""
												+ dirUrl + files[i].getName() + "\">"
												+ files[i].getName()
												+ "</a><br />";
									}
								}
								entityBody += "<br /><hr />\n"
										+ Config.SIGNATURE + "</body>\n"
										+ "</html>";
								os.write(entityBody.getBytes());
							}
						} else {
							// With listing disabled and no index file, a readable directory gets
							// 403.
							logger.info("processRequest() - HTTP STATUS 403");
							responseHeader.addHeaderLine(Config.HTTP_STATUS_403);
							responseHeader.addHeaderLine("Content-type: "
									+ "text/html; " + config.getDefaultCharset());
							entityBody = "<html><head><title>Forbidden</title></head>"
									+ "<body><h1>Error 403 - Forbidden</h1>"
									+ Config.SIGNATURE + "</body></html>";
							responseHeader.sendHeader();
							if (!httpMethod.equals(Config.HTTP_METHOD_HEAD)) {
								os.write(entityBody.getBytes());
							}
						}
					} else {
						// Paths outside the root, missing, unreadable, or not matching the
						// branches above get 404.
						logger.info("processRequest() - HTTP STATUS 404");
						responseHeader.addHeaderLine(Config.HTTP_STATUS_404);
						responseHeader.addHeaderLine("Content-type: "
								+ "text/html; " + config.getDefaultCharset());
						entityBody = "<html><head><title>Not Found</title></head>"
								+ "<body><h1>Error 404 - Not Found</h1>"
								+ Config.SIGNATURE + "</body></html>";
						responseHeader.sendHeader();
						if (!httpMethod.equals(Config.HTTP_METHOD_HEAD)) {
							os.write(entityBody.getBytes());
						}
					}

				} else if (httpMethod.equals(Config.HTTP_METHOD_POST)) {
					// A multipart upload is taken only for a wiki path with a multipart content
					// type and action=update_image; any other POST goes to the else branch.
					if ((realFileName.startsWith(Config.HTTP_PREFIX_WIKI))
							&& (mhs.getHeader().getContentType().startsWith("multipart"))
							&& (args.containsKey("action"))
							&& (args.get("action").equalsIgnoreCase("update_image"))) {
						String wikiFileName = realFileName.substring(Config.HTTP_PREFIX_WIKI
								.length());
						Vector<Multipart> parts = mhs.getMultiparts();
						logger
								.debug("processRequest() - POST Branch. Handling Multipart Post. Multiparts: "
										+ parts.size());
						// Each part whose content type contains octet-stream or image is put under
						// the same wikiFileName; other parts are only logged.
						for (int i = 0; i < parts.size(); i++) {
							Multipart mp = parts.get(i);
							if ((mp.getHeader().getContentType().contains("octet-stream"))
									|| (mp.getHeader().getContentType()
											.contains("image"))) {
								logger.info("Storing file ...");

								MyWikiPage mwp = new MyWikiPage(wikiFileName,
										0, null, "",
										mp.getHeader().getContentType(), mp
												.getContentBody(), null);
								config.getMyStorageManager().putArticle(mwp);
								hrww.setNotice("Image stored ...");
							} else {
								logger.info("Not Storing. Neither octet-stream nor image.");
							}
						}
						// After the upload the client is redirected back to the page, and return
						// still runs the finally block.
						responseHeader
								.addHeaderLine(Config.HTTP_STATUS_302);
						logger
								.error("### RealFileName: " + wikiFileName);
						responseHeader.addHeaderLine("Location: "
								+ Config.HTTP_PREFIX_WIKI + wikiFileName);
						responseHeader.sendHeader();
						return;
					} else {
						logger
								.debug("processRequest() - POST Branch. Handling ordinary Post.");
						// Outside the wiki prefix the form fields are echoed back as HTML, names
						// and values escaped, in the map's iteration order.
						if (!realFileName.startsWith(Config.HTTP_PREFIX_WIKI)) {
							entityBody = "<html><head><title>POST Request</title></head>";
							entityBody += "<body>";
							Iterator<String> iter = args.keySet().iterator();
							while (iter.hasNext()) {
								String element = iter.next();
								entityBody += "<strong>" + escapeHtml(element)
										+ "</strong> " + escapeHtml(args.get(element))
										+ "<br />";
							}
							entityBody += "</body></html>";
							responseHeader.addHeaderLine(Config.HTTP_STATUS_200);
							responseHeader.addHeaderLine("Content-Type: "
									+ "text/html; " + config.getDefaultCharset());
							responseHeader.addHeaderLine("Content-Length: "
									+ entityBody.getBytes(config.getDefaultCharset()).length);
							responseHeader.sendHeader();
							os.write(entityBody.getBytes(config.getDefaultCharset()));
						} else { // folgt der regel /wiki/

							String wikiFileName = realFileName.substring(Config.HTTP_PREFIX_WIKI
									.length());
							logger
									.trace("processRequest() - Regular POST Branch, arguments: "
											+ wikiFileName);
							// For action=update the worker's return value becomes the Location of
							// a 302, so no body is written.
							if ((args.containsKey("action"))
									&& (args.get("action")
											.equalsIgnoreCase("update"))) {

								responseHeader
										.addHeaderLine(Config.HTTP_STATUS_302);

								responseHeader.addHeaderLine("Location: "
										+ hrww.postPageWikiUpdate(
												wikiFileName, args));
								responseHeader.sendHeader();
							}
                                                
                        else if (wikiFileName.equals(WIKI_NS_DIFF)) {
                            // The diff page is rendered from the posted arguments and sent like
                            // the GET special pages, with a byte-exact Content-Length.
                            entityBody = hrww.postPageWikiDiff(args);
                            responseHeader
                                    .addHeaderLine(Config.HTTP_STATUS_200);
                            responseHeader.addHeaderLine("Content-Type: "
                                    + "text/html; "
                                    + config.getDefaultCharset());
                            responseHeader.addHeaderLine("Content-Length: "
                                    + entityBody.getBytes(config.getDefaultCharset()).length);
                            responseHeader.sendHeader();
                            os.write(entityBody.getBytes(config.getDefaultCharset()));
                        }
							else {
								// Any other POST under the wiki prefix gets a bare 500 header.
								logger
										.info("processRequest() - HTTP STATUS 500"); // incorrect
								// request
								responseHeader
										.addHeaderLine(Config.HTTP_STATUS_500);
								responseHeader.sendHeader();
							}
						}
					}
				} else {
					// Methods other than GET, HEAD and POST get a bare 500 header.
					logger.info("processRequest() - HTTP STATUS 500 (Request Error)");
					responseHeader
							.addHeaderLine(Config.HTTP_STATUS_500);
					responseHeader.sendHeader();
				}
			} else {
				logger
						.info("processRequest() - HTTP STATUS 500 (Application disabled)");
				responseHeader
						.addHeaderLine(Config.HTTP_STATUS_500);
				responseHeader.sendHeader();
			}
		} catch (Exception e) {
			// The exception is passed on to run, which prints it; the finally block runs first.
			throw e;
		} finally {
			// Input stream, output stream and socket are closed in that order, and countDown is
			// called only after the three closes return.
			is.close();
			os.close();
			socket.close();

			config.countDown();
		}
	} // ende processRequest()

	/**
	 * Thread entry point: any exception from processRequest is printed and ends this thread
	 * without reaching the caller.
	 */
	public void run() {
		try {
			processRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package org.mitatra.jp2pwiki.httpd;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

/**
 * Handle the requests ...
 */
public class MyWebServer implements Runnable {
    /** Logger. */
    static Logger logger = Logger.getLogger(MyWebServer.class);

    /**
     * ServerSocket where we'll listen for connection requests.
     */
    private ServerSocket listenSocket = null;
    /** Config object. */
    private Config config = null;

    /**
     * Constructor.
     *
     * @param listenSocket
     *            ServerSocket where we'll listen for connection requests
     * @param config
     *            Config we're using
     */
    public MyWebServer(final ServerSocket listenSocket, final Config config) {
        this.listenSocket = listenSocket;
        this.config = config;
        logger.setLevel(config.getLogLevel());
    }

    @Override
    public void run() {
        logger.debug("WebServer running ...");

        while (true) {
            Socket connectionSocket = null;

            // wait for next connection
            try {
                connectionSocket = listenSocket.accept();
            } catch (IOException e) {
                logger.error("IOException encountered while setting up the Listen Socket. This is ... not good.", e);
                if (listenSocket.isClosed()) {
                    return;
                }
                continue;
            }
            HttpRequest request = null;
            try {
                request = new HttpRequest(connectionSocket, config);
            } catch (Exception e) {
                logger.error("Exception encountered while processing a HTTP Request. This is no problem.", e);
                try {
                    connectionSocket.close();
                } catch (IOException e1) {
                }
                continue;
            }

            // We got a HTTP Request, now handle it and send an answer ...
            Thread thread = new Thread(request);
            config.countUp();
            thread.start();
        }

    }
}

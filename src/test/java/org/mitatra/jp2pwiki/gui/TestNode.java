package org.mitatra.jp2pwiki.gui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;

import org.apache.log4j.Level;
import org.mitatra.jp2pwiki.core.Config;

import rice.environment.Environment;

/**
 * Starts a node the way CmdLine.main does, from the shipped config with free ports, and talks to
 * its web server over loopback. The console reads a pipe of its own, never the JVM's stdin.
 */
class TestNode {
  final Config config;
  final CmdLine cmdLine;
  final PipedOutputStream console = new PipedOutputStream();

  /**
   * @param bootPort the Pastry port of a node to join, or 0 to start a new ring
   */
  TestNode(int bootPort, boolean simulation) throws Exception {
    config = new Config();
    config.readConfig("jp2pwiki.conf");
    config.setSimulation(simulation);
    if (simulation) {
      // the simulator listener logs each message at debug level
      config.setLogLevel(Level.DEBUG);
    }
    config.setSimulateNodes(2);
    config.setHttpPort(freePort());
    config.setBootPort(bootPort > 0 ? bootPort : freePort());
    System.setIn(new PipedInputStream(console));
    cmdLine = new CmdLine(new InetSocketAddress("localhost", config.getBootPort()), new Environment(), config);
  }

  static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Sends one request and returns the whole response, bytes kept one to one as ISO-8859-1. */
  String http(String head, byte[] body) throws IOException {
    try (Socket socket = new Socket("localhost", config.getHttpPort())) {
      OutputStream out = socket.getOutputStream();
      out.write((head + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
      out.write(body);
      out.flush();
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      in.transferTo(response);
      return response.toString("ISO-8859-1");
    }
  }

  String get(String path) throws IOException {
    return http("GET " + path + " HTTP/1.0", new byte[0]);
  }

  String post(String path, String form) throws IOException {
    return http("POST " + path + " HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded", form.getBytes("ISO-8859-1"));
  }

  /** Saves a page as the edit form does and returns the redirect target. */
  String save(String page, int version, String text) throws IOException {
    String response = post("/wiki/" + page, "action=update&version=" + version + "&source=" + URLEncoder.encode(text, "ISO-8859-1"));
    return location(response);
  }

  static String location(String response) {
    int start = response.indexOf("Location: ") + "Location: ".length();
    return response.substring(start, response.indexOf("\r\n", start));
  }

  /** Polls a page until it contains the text, for answers that travel through the overlay. */
  String await(String path, String text) throws Exception {
    String response = "";
    for (int i = 0; i < 60 && !response.contains(text); i++) {
      if (i > 0) {
        Thread.sleep(250);
      }
      response = get(path);
    }
    return response;
  }
}

package com.dorvatro.beauty.videoeditor.start;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import materialserver.MaterialServer;

/**
 * The start: runs the app under Robolectric as Android would and lets a person drive it from standard
 * input (see {@link Host} for the commands). Options become System properties {@code start.NAME}, which
 * the Robolectric sandbox reads (its class loader sees other statics than this one):
 * --activity CLASS, --commands FILE, --out DIR, --photos DIR, --videos DIR, --songs DIR, --sdcard DIR, --server URL,
 * --qualifiers Q, --apps PKG,PKG, --log.
 * Maven passes them all as one argument (-Dstart.args="..."), split here at blanks. Maven's exec plugin
 * passes typed input on but never its end: end piped commands with "quit", or give them with --commands.
 */
public final class Start {
  private static final List<String> OPTIONS =
      List.of("--activity", "--commands", "--out", "--photos", "--videos", "--songs", "--sdcard", "--server", "--qualifiers", "--apps");

  public static void main(String[] args) {
    List<String> words = new ArrayList<>();
    for (String arg : args) {
      if (arg.startsWith("${")) continue; // -Dstart.args not given: Maven leaves the expression
      Arrays.stream(arg.trim().split("\\s+")).filter(w -> !w.isEmpty()).forEach(words::add);
    }
    for (int i = 0; i < words.size(); i++) {
      String word = words.get(i);
      if (word.equals("--log")) {
        System.setProperty("start.log", "true");
      } else if (OPTIONS.contains(word) && i + 1 < words.size()) {
        System.setProperty("start." + word.substring(2), words.get(++i));
      } else {
        System.out.println("unknown option or missing value: " + word);
        System.out.println("options: " + String.join(" VALUE, ", OPTIONS) + " VALUE, --log");
        System.exit(2);
      }
    }
    String server = System.getProperty("start.server");
    try { // the material server stand-in, or the one given; the app's store hosts reach it through the HTTP proxy setting
      if (server != null) MaterialServer.useServer(server);
      else MaterialServer.useServer(MaterialServer.start(new File("stubs/materialserver")));
    } catch (IOException e) {
      System.out.println("material server not started: " + e);
    }
    System.setProperty("robolectric.bindRealServices", "true"); // bindService reaches the app's own services
    Result result = new JUnitCore().run(StartRunner.class);
    result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}

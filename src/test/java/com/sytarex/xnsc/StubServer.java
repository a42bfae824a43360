package com.sytarex.xnsc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the replacement poem server from stubs/ once per test JVM, on a free port of this machine,
 * and points the app's xnsc.apBase setting at it. Call before the app's classes first run.
 */
public final class StubServer {

    public static synchronized void start() {
        if (System.getProperty("xnsc.apBase") != null) return;
        try {
            final Process process = new ProcessBuilder("python3", "stubs/poem_server.py", "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    StandardCharsets.UTF_8)).readLine();
            System.setProperty("xnsc.apBase",
                    "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/");
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }
}

package com.ixlefen.dreamer.common.utils.checknetwork;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping command on a thread of its own; onResult gets the command's
 * exit status (0 when the host answered) and its output.
 */
public class PingUtil extends Thread {
    private final String host;
    private final IPCallback callback;

    public PingUtil(String host, IPCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        StringBuilder out = new StringBuilder("ping " + host + "\n");
        int status = exec(out, "ping", "-c", "4", host);
        callback.onResult(status, out.toString());
    }

    /**
     * Runs a command and adds its output to out; returns its exit status, or -1 when it can't run.
     */
    static int exec(StringBuilder out, String... command) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            out.append(e).append('\n');
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}

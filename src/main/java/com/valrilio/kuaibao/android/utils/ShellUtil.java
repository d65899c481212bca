/*
 * Runs one command line through a shell process and returns its trimmed standard output. The
 * command is written to the shell's input followed by exit, the input is closed, the output is
 * read to its end, and then the process is awaited. The finally block closes the streams and
 * destroys the process on success and failure alike.
 */
package com.valrilio.kuaibao.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class ShellUtil {

    public static class CommandResult {
        /** What the command printed on standard output. */
        public String responseMsg;
    }

    /**
     * Runs cmd in sh (su when isRoot) and waits for it; null when the shell cannot start.
     */
    public static CommandResult execCommand(String cmd, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit ends the shell after the command, so the read below reaches end of
            // stream.
            os.write((cmd + "\nexit\n").getBytes());
            os.flush();
            os.close();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // All output is read before waitFor, so the process does not stall on a full output
            // pipe.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            process.waitFor();
            CommandResult result = new CommandResult();
            // The exit code is not checked; a failing command still yields a result, possibly with
            // empty text.
            result.responseMsg = out.toString().trim();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (Exception ignored) {
                }
                try {
                    process.getErrorStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }
    }
}

/*
 * Runs shell command lines in an "sh" or "su" process and returns the exit code, standard output
 * and standard error as a CommandResult. Both runCommand overloads wrap a single command for
 * runCommands, and isRoot uses it to test whether su succeeds.
 */
package rec.phone580.cn.download;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

	public static CommandResult runCommand(String command, boolean isRoot) {
		// Collects output by default.
		return runCommands(new String[] { command }, isRoot, true);
	}

	public static CommandResult runCommand(String command, boolean isRoot,
			boolean needResultMsg) {
		return runCommands(new String[] { command }, isRoot, needResultMsg);
	}

	public static CommandResult runCommands(String[] commands, boolean isRoot,
			boolean needResultMsg) {

		int result = -1;
		// Null or empty input returns exit code -1 with null messages and starts no process.
		if (commands == null || commands.length == 0) {
			return new CommandResult(result, null, null);
		}

		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder successMsg = null;
		StringBuilder errorMsg = null;

		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());
			// Null entries are skipped; each command ends with a newline, and the final "exit"
			// ends the shell so the reads and waitFor can finish.
			for (String command : commands) {
				if (command == null)
					continue;
				os.write(command.getBytes());
				os.writeBytes("\n");
				os.flush();
			}
			os.writeBytes("exit\n");
			os.flush();

			// Standard output is read to its end before standard error, with lines joined without
			// separators; without needResultMsg both messages stay null.
			if (needResultMsg) {
				successMsg = new StringBuilder();
				errorMsg = new StringBuilder();
				successResult = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				errorResult = new BufferedReader(new InputStreamReader(
						process.getErrorStream()));
				String s;
				while ((s = successResult.readLine()) != null) {
					successMsg.append(s);
				}
				while ((s = errorResult.readLine()) != null) {
					errorMsg.append(s);
				}
			}
			// Waits once the output is read, so a child that fills the pipe is not left blocked.
			result = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (successResult != null) {
					successResult.close();
				}
				if (errorResult != null) {
					errorResult.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (process != null) {
				process.destroy();
			}
		}

		// The exit code stays -1 when an exception occurs before waitFor returns.
		return new CommandResult(result, successMsg == null ? null : successMsg
				.toString(), errorMsg == null ? null : errorMsg.toString());
	}

	/**
	 * 通过su执行命令判断是否有root权限
	 */
	public static boolean isRoot() {
		// True only when su runs "echo root" and exits with 0; output is not collected.
		return ShellUtils.runCommand("echo root", true, false).exitCode == 0;
	}
}

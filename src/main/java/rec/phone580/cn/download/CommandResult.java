package rec.phone580.cn.download;

/**
 * Exit code and the joined output lines of a shell run by ShellUtils.
 */
public class CommandResult {
	public int exitCode;
	public String output;
	public String error;

	public CommandResult(int exitCode, String output, String error) {
		this.exitCode = exitCode;
		this.output = output;
		this.error = error;
	}
}

/*
 * Checked application exception whose Throwable constructor keeps only the cause's toString text
 * as the message.
 */
package fi.dalnenor.taskkeeper.mid;

public class TaskKeeperException extends Exception {
	public TaskKeeperException() { super(); }
	public TaskKeeperException(String message) { super(message); }
	public TaskKeeperException(Throwable cause) { super(cause == null ? null : cause.toString()); }
}

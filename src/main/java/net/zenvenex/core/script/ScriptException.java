package net.zenvenex.core.script;

/**
 * Thrown when a script has no engine for its language, fails to compile or fails when invoked.
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = -3287705629104751369L;

	public ScriptException(String message) {
		super(message);
	}
	
	public ScriptException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

package net.zenvenex.core;

/**
 * Thrown for all errors during interaction with the framework.
 */
public class ZenveNexException extends RuntimeException {

	/**
	 * Fixed so serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = -6744791853406087283L;

	/**
	 * For framework errors without an underlying cause.
	 */
	public ZenveNexException(String message) {
		super(message);
	}
	
	public ZenveNexException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

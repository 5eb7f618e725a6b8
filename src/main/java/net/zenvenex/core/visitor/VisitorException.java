package net.zenvenex.core.visitor;

/**
 * Thrown when a {@link Visitor} fails on an item of the configuration.
 */
public class VisitorException extends Exception {

	private static final long serialVersionUID = 1546381207367095210L;

	public VisitorException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

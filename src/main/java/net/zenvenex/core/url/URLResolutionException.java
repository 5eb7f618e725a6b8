package net.zenvenex.core.url;

/**
 * Thrown when a URL is missing or malformed, or its content cannot be read.
 */
public class URLResolutionException extends Exception {

	private static final long serialVersionUID = -2470265112834062451L;

	public URLResolutionException(String message) {
		super(message);
	}
	
	public URLResolutionException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

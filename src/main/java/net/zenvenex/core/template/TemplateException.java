package net.zenvenex.core.template;

/**
 * Thrown when a template has no engine for its language or fails to render.
 */
public class TemplateException extends Exception {

	private static final long serialVersionUID = 6518340294567302185L;

	public TemplateException(String message) {
		super(message);
	}
	
	public TemplateException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

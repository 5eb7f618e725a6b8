package net.zenvenex.core.configuration;

/**
 * Thrown when a configuration cannot be loaded or one of its items cannot be added.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 4021773370431880467L;

	public ConfigurationException(String message) {
		super(message);
	}
	
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

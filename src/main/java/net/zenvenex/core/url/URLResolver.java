package net.zenvenex.core.url;

import java.io.InputStream;

/**
 * Turns the URLs named in a configuration, including classpath:NAME, into their content.
 */
public interface URLResolver {

	/**
	 * @return an open stream on the content of the URL, which the caller must close
	 */
	InputStream resolve(String url) throws URLResolutionException;
	
	/**
	 * @return the content of the URL read as UTF-8 text
	 */
	String resolveAsString(String url) throws URLResolutionException;
	
}

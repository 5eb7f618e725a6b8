/*
 * Opens and reads the content named by a configuration URL. A classpath: prefix is stripped and
 * the rest is looked up through ResourceLoader, while any other string goes to java.net.URL.
 * resolveAsString() reads resolve()'s stream fully as UTF-8 and closes it in a finally block.
 */
package net.zenvenex.core.url;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.zenvenex.core.util.ResourceLoader;

import org.apache.commons.io.IOUtils;

/**
 * Resolves classpath:NAME through the {@link ResourceLoader} and every other URL (file:, http:,
 * jar:...) through {@link URL}.
 */
public class DefaultURLResolver implements URLResolver {

	private static final String CLASSPATH_PREFIX = "classpath:";
	
	@Override
	public InputStream resolve(String url) throws URLResolutionException {
		if (url == null) {
			throw new URLResolutionException("No URL given.");
		}
		try {
			// MalformedURLException is an IOException, so a bad URL such as "foo" is reported as
			// URLResolutionException here too.
			return toURL(url).openStream();
		} catch (IOException ioEx) {
			throw new URLResolutionException("Error reading URL: [" + url + "].", ioEx);
		}
	}
	
	@Override
	public String resolveAsString(String url) throws URLResolutionException {
		// Called outside the try, so its exceptions pass through unchanged and there is no stream
		// to close.
		InputStream inputStream = resolve(url);
		try {
			return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
		} catch (IOException ioEx) {
			throw new URLResolutionException("Error reading URL: [" + url + "].", ioEx);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	private URL toURL(String url) throws URLResolutionException, MalformedURLException {
		if (!url.startsWith(CLASSPATH_PREFIX)) {
			return new URL(url);
		}
		// For "classpath:a/b.xml" the looked-up name is "a/b.xml"; the prefix check is
		// case-sensitive.
		URL resource = ResourceLoader.getResource(url.substring(CLASSPATH_PREFIX.length()));
		if (resource == null) {
			throw new URLResolutionException("Resource not found on the classpath: [" + url + "].");
		}
		return resource;
	}
	
}

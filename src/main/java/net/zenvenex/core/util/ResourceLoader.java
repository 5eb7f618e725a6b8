package net.zenvenex.core.util;

import java.net.URL;

/**
 * Looks up classpath resources, first through the thread's context class loader and then through
 * the class loader that loaded the framework.
 */
public final class ResourceLoader {

	/**
	 * @return the URL of the named resource, or null if neither class loader has it
	 */
	public static URL getResource(String name) {
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		URL url = contextClassLoader != null ? contextClassLoader.getResource(name) : null;
		if (url == null) {
			url = ResourceLoader.class.getClassLoader().getResource(name);
		}
		return url;
	}
	
	// Prevent external instantiation
	private ResourceLoader() { }
	
}

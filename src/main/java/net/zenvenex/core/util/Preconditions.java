package net.zenvenex.core.util;

import com.google.common.base.Strings;

/**
 * Argument checks that name the offending argument in the IllegalArgumentException they throw.
 */
public final class Preconditions {

	public static String checkIsNotNullOrEmpty(String value, String name) {
		if (Strings.isNullOrEmpty(value)) {
			throw new IllegalArgumentException("Argument [" + name + "] must not be null or empty.");
		}
		return value;
	}
	
	public static <T> T checkNotNull(T value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("Argument [" + name + "] must not be null.");
		}
		return value;
	}
	
	// Prevent external instantiation
	private Preconditions() { }
	
}

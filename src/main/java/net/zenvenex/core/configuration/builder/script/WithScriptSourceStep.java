package net.zenvenex.core.configuration.builder.script;

/**
 * Configuration step for denoting the source of a script. Invoked after invoking
 * {@link InScriptLanguageStep#inLanguage(String)}.
 * 
 */
public interface WithScriptSourceStep {

    /**
     * Sets the script's source.
     * 
     * @param source
     *            the script's source
     * @return this object
     */
    OptionalScriptAttributesStep withSource(String source);

    /**
     * Sets the URL from which the script's source is retrieved.
     * 
     * @param sourceURL
     *            the URL to resolve and set as the script's source
     * @return this object
     */
    OptionalScriptAttributesStep withSourceURL(String sourceURL);

}

package net.zenvenex.core.configuration.builder.script;

/**
 * Configuration step for denoting the language of a script. Should be invoked as
 * the first step in a script configuration.
 * 
 */
public interface InScriptLanguageStep {

    /**
     * Sets the language of the configured script.
     * 
     * @param language
     *            the script language, e.g. <code>javascript</code> or
     *            <code>groovy</code>
     * @return this object
     */
    WithScriptSourceStep inLanguage(String language);

}

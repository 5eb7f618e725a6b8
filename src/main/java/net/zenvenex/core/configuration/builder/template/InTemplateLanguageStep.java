package net.zenvenex.core.configuration.builder.template;

/**
 * Configuration step for denoting the language of a template. Should be invoked
 * as the first step in a template configuration.
 * 
 */
public interface InTemplateLanguageStep {

    /**
     * Sets the language of the configured template.
     * 
     * @param language
     *            the template language, e.g. <code>placeholder</code> or
     *            <code>freemarker</code>
     * @return this object
     */
    WithTemplateSourceStep inLanguage(String language);

}

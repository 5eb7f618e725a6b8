package net.zenvenex.core.configuration.builder.template;

import net.zenvenex.core.configuration.builder.AddToConfigurationStep;

/**
 * Configuration step for denoting the source of a template. Invoked after
 * invoking {@link InTemplateLanguageStep#inLanguage(String)}.
 * 
 */
public interface WithTemplateSourceStep {

    /**
     * Sets the template's source.
     * 
     * @param source
     *            the template's source
     * @return this object
     */
    AddToConfigurationStep withSource(String source);

    /**
     * Sets the URL from which the template's source is retrieved.
     * 
     * @param sourceURL
     *            the URL to resolve and set as the template's source
     * @return this object
     */
    AddToConfigurationStep withSourceURL(String sourceURL);

}

package net.zenvenex.core.configuration.builder.script;

import net.zenvenex.core.configuration.builder.AddToConfigurationStep;

/**
 * Configuration step for optional configuration items of a script. Invoked after
 * invoking either {@link WithScriptSourceStep#withSource(String)} or
 * {@link WithScriptSourceStep#withSourceURL(String)}.
 * 
 */
public interface OptionalScriptAttributesStep extends AddToConfigurationStep {

    /**
     * Sets the template to use for the script.
     * 
     * @param templateName
     *            the name of the template to set as the script's template
     * @return this object
     * @see net.zenvenex.core.template.Template
     */
    OptionalScriptAttributesStep withTemplate(String templateName);

}

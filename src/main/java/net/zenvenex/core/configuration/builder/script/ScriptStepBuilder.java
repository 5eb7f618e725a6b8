package net.zenvenex.core.configuration.builder.script;

import com.google.common.base.Strings;

import javax.script.ScriptEngineManager;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.script.Script;
import net.zenvenex.core.script.ScriptException;
import net.zenvenex.core.template.Template;
import net.zenvenex.core.url.URLResolutionException;
import net.zenvenex.core.url.URLResolver;

/**
 * Configuration step builder for scripts. Implementation of the Step Builder
 * Pattern.
 * 
 */
public class ScriptStepBuilder implements InScriptLanguageStep, WithScriptSourceStep, OptionalScriptAttributesStep {

    private final ScriptEngineManager scriptEngineManager;
    private final URLResolver urlResolver;
    private final Configuration configuration;
    private final String scriptName;

    private String language;
    private String source;
    private String sourceURL;
    private String templateName;

    /**
     * Creates a new script configuration step.
     * 
     * @param scriptEngineManager
     *            the script engine manager to be used by the configured script
     * @param urlResolver
     *            the URL resolver to use
     * @param configuration
     *            the script's configuration
     * @param scriptName
     *            the name of the script to configure
     */
    public ScriptStepBuilder(ScriptEngineManager scriptEngineManager, URLResolver urlResolver,
            Configuration configuration, String scriptName) {
        this.scriptEngineManager = scriptEngineManager;
        this.urlResolver = urlResolver;
        this.configuration = configuration;
        this.scriptName = scriptName;
    }

    /**
     * Sets the script language, e.g. <code>javascript</code>.
     * 
     * @param language
     *            the language to use for the configured script
     * @return this object
     */
    @Override
    public WithScriptSourceStep inLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Sets the script's source.
     * 
     * @param source
     *            the script's source
     * @return this object
     */
    @Override
    public OptionalScriptAttributesStep withSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Sets the URL from which the script's source is retrieved when it is added
     * to the configuration.
     * 
     * @param sourceURL
     *            the URL to resolve and set as the script's source
     * @return this object
     */
    @Override
    public OptionalScriptAttributesStep withSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
        return this;
    }

    /**
     * Sets the template to use for the script.
     * 
     * @param templateName
     *            the name of the template to set as the script's template
     * @return this object
     */
    @Override
    public OptionalScriptAttributesStep withTemplate(String templateName) {
        this.templateName = templateName;
        return this;
    }

    @Override
    public void addToConfiguration() throws ConfigurationException {
        Template template = null;
        // A template is resolved only when one was named. A name that is not in the configuration
        // fails rather than falling back to no template, so templates must be added before the
        // scripts that use them.
        if (templateName != null) {
            template = configuration.getTemplate(templateName);
            if (template == null) {
                throw new ConfigurationException("Unknown template: [" + templateName + "].");
            }
        }
        // An explicit source takes precedence over sourceURL. The URL is read only when no source
        // was set, and it is read when the script is added, not when it is declared.
        if (source == null) {
            try {
                // The resolved text is stored in the source field. Calling addToConfiguration
                // again therefore reuses it and does not fetch the URL again.
                source = urlResolver.resolveAsString(sourceURL);
            } catch (URLResolutionException urlResolutionEx) {
                throw new ConfigurationException("Failed to obtain script source file from URL: [" + sourceURL + "].",
                        urlResolutionEx);
            }
            // A URL that resolves to null or to an empty string is rejected. An explicit empty
            // source from withSource is not checked here.
            if (Strings.isNullOrEmpty(source)) {
                throw new ConfigurationException("Resolved source file from URL [" + sourceURL + "] but it is empty!");
            }
        }
        try {
            // Compilation or engine errors from Script are wrapped so that callers handle a single
            // ConfigurationException type.
            configuration.add(new Script(scriptName, language, source, template, scriptEngineManager));
        } catch (ScriptException scriptEx) {
            throw new ConfigurationException("Error creating script: [" + scriptName + "].", scriptEx);
        }
    }

}

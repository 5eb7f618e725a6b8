package net.zenvenex.core.configuration.builder.template;

import com.google.common.base.Strings;
import com.hbakkum.template.TemplateEngineManager;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.configuration.builder.AddToConfigurationStep;
import net.zenvenex.core.template.Template;
import net.zenvenex.core.template.TemplateException;
import net.zenvenex.core.url.URLResolutionException;
import net.zenvenex.core.url.URLResolver;

/**
 * Configuration step builder for templates. Implementation of the Step Builder
 * Pattern.
 * 
 */
public class TemplateStepBuilder implements InTemplateLanguageStep, WithTemplateSourceStep, AddToConfigurationStep {

    private final TemplateEngineManager templateEngineManager;
    private final URLResolver urlResolver;
    private final Configuration configuration;

    private String templateName;
    private String language;
    private String source;
    private String sourceURL;

    /**
     * Creates a new template configuration step.
     * 
     * @param templateEngineManager
     *            the template engine manager to be used by the configured
     *            template
     * @param urlResolver
     *            the URL resolver to use
     * @param configuration
     *            the template's configuration
     * @param templateName
     *            the name of the template to configure
     */
    public TemplateStepBuilder(TemplateEngineManager templateEngineManager, URLResolver urlResolver,
            Configuration configuration, String templateName) {
        this.templateEngineManager = templateEngineManager;
        this.urlResolver = urlResolver;
        this.configuration = configuration;
        this.templateName = templateName;
    }

    /**
     * Sets the template language, e.g. <code>placeholder</code>.
     * 
     * @param language
     *            the language to use for the configured template
     * @return this object
     */
    @Override
    public WithTemplateSourceStep inLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Sets the template's source.
     * 
     * @param source
     *            the template's source
     * @return this object
     */
    @Override
    public AddToConfigurationStep withSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Sets the URL from which the template's source is retrieved when it is
     * added to the configuration.
     * 
     * @param sourceURL
     *            the URL to resolve and set as the template's source
     * @return this object
     */
    @Override
    public AddToConfigurationStep withSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
        return this;
    }

    @Override
    public void addToConfiguration() throws ConfigurationException {
        // A directly supplied source wins over sourceURL. The URL is fetched only when source is
        // null, and the result is cached in the field for later calls.
        if (source == null) {
            try {
                source = urlResolver.resolveAsString(sourceURL);
            } catch (URLResolutionException urlResolutionEx) {
                throw new ConfigurationException("Failed to obtain template source code from URL: [" + sourceURL + "].",
                        urlResolutionEx);
            }
            // An empty template body from a URL is treated as a configuration error, but an empty
            // string passed to withSource is accepted as it is.
            if (Strings.isNullOrEmpty(source)) {
                throw new ConfigurationException("Resolved source file from URL [" + sourceURL + "] but it is empty!");
            }
        }
        try {
            // Duplicate template names are not checked in this builder. What happens to an
            // existing name is up to Configuration.add.
            configuration.add(new Template(templateName, language, source, templateEngineManager));
        } catch (TemplateException templateEx) {
            // The cause is kept, so the engine-specific error is still reachable from the
            // ConfigurationException.
            throw new ConfigurationException("Failed to create template: [" + templateName + "].", templateEx);
        }
    }

}

/*
 * Loads an XML configuration by resolving a URL taken from properties into a stream, parsing it
 * with a namespace-aware, schema-validating SAX parser, and passing each element to a Configurator
 * as it is read. loadConfiguration builds the parser and hands the stream to the inner handler.
 * The handler keeps per-element state in fields: start events capture attributes, character events
 * collect inline text, and end events build and add templates, scripts, listeners and triggers.
 * Events are added as soon as their start tag is seen, and listeners and triggers take the name of
 * the event element currently open. Resolution, parser and I/O failures, and
 * ConfigurationExceptions thrown by the Configurator, surface as ConfigurationException.
 */
package net.zenvenex.core.configuration.loader.xml;

import com.google.common.collect.Maps;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.configuration.Configurator;
import net.zenvenex.core.configuration.builder.eventlistener.OptionalEventListenerAttributesStep;
import net.zenvenex.core.configuration.builder.eventtrigger.OptionalEventTriggerAttributesStep;
import net.zenvenex.core.configuration.builder.script.OptionalScriptAttributesStep;
import net.zenvenex.core.configuration.loader.ConfigurationLoader;
import net.zenvenex.core.constants.PropertyNames;
import net.zenvenex.core.url.URLResolutionException;
import net.zenvenex.core.url.URLResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML configuration at the URL given by the zenvenex.xml.configuration.file.url
 * property, defaulting to classpath:zenvenex.xml, validates it against the bundled schema and
 * feeds each element to the Configurator as it is parsed.
 */
public class SAXConfigurationLoader implements ConfigurationLoader
{
    private static final Logger LOG = LoggerFactory.getLogger(SAXConfigurationLoader.class);

    /**
     * Used when the properties omit the configuration URL; the classpath: prefix is handed as-is
     * to the URLResolver.
     */
    private static final String DEFAULT_XML_CONFIGURATION_FILE_URL = "classpath:zenvenex.xml";
    /**
     * JAXP parser property that supplies the schema; set together with JAXP_SCHEMA_LANGUAGE so
     * validation uses W3C XML Schema instead of a DTD.
     */
    private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    /**
     * Loaded through Class.getResourceAsStream, so the name is resolved relative to this class's
     * package on the classpath.
     */
    private static final String SCHEMA_NAME = "zenvenex-configuration-1.0.xsd";
    private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * Read once at construction, so later changes to the Properties do not affect this loader.
     */
    private final String xmlConfigurationURL;
    private final URLResolver urlResolver;

    public SAXConfigurationLoader(final Properties zenveNexProperties, final URLResolver urlResolver)
    {
        // getProperty also consults the Properties' default list before falling back to
        // classpath:zenvenex.xml.
        xmlConfigurationURL = zenveNexProperties.getProperty(PropertyNames.XML_CONFIGURATION_FILE_URL, DEFAULT_XML_CONFIGURATION_FILE_URL);
        this.urlResolver = urlResolver;
    }

    public void loadConfiguration(final Configurator configurator) throws ConfigurationException
    {
        InputStream xmlConfigurationStream = null;
        try
        {
            // Resolved before any parser setup, so a bad URL fails fast, and a resolution failure
            // leaves no stream to close.
            xmlConfigurationStream = urlResolver.resolve(xmlConfigurationURL);
        }
        catch (URLResolutionException urlResolutionEx)
        {
            throw new ConfigurationException("Error resolving ZenveNex XML configuration URL [" + xmlConfigurationURL + "].", urlResolutionEx);
        }

        // A new factory on each call, so separate loads share no parser state.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        saxParserFactory.setNamespaceAware(true);
        // Turns on validation; with the schema-language property set below, documents are checked
        // against the XSD rather than a DTD, and the handler's error override makes any violation
        // abort the parse.
        saxParserFactory.setValidating(true);

        try
        {
            // Do not resolve external entities in the configuration file.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // A parser that does not recognise a feature throws SAXNotRecognizedException, a
            // SAXException, which is reported as a parse error below.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // Selects W3C XML Schema as the grammar used for validation.
            saxParser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            // The XSD must be packaged in the same package directory as this class, since it is
            // looked up relative to it.
            saxParser.setProperty(JAXP_SCHEMA_SOURCE, SAXConfigurationLoader.class.getResourceAsStream(SCHEMA_NAME));
            // A fresh handler for each parse, since the handler keeps per-element state in mutable
            // fields.
            saxParser.parse(xmlConfigurationStream, new ZenveNexSAXParser(configurator));
        }
        catch (ParserConfigurationException | SAXException | IOException ex)
        {
            // Wraps parser setup failures, I/O errors, schema violations and Configurator failures
            // that the handler rethrew as SAXException.
            throw new ConfigurationException("Error parsing XML configuration.", ex);
        }
        finally
        {
            // Runs whether parsing succeeded or failed; closeQuietly suppresses any IOException
            // from close so it cannot hide the parse outcome.
            Closeables.closeQuietly(xmlConfigurationStream);
        }
    }

    /**
     * SAX handler that turns configuration elements into Configurator calls. It matches on
     * localName, which carries the unprefixed name because the factory is namespace-aware. Start
     * events fill the fields for each element kind, and end events consume them and reset them to
     * null, so an instance serves one parse at a time.
     */
    private static class ZenveNexSAXParser extends DefaultHandler
    {

        /**
         * Local names matched by the handler; template is both an element name and an attribute of
         * the script element.
         */
        private static final String TEMPLATE_ELEMENT = "template";
        private static final String SCRIPT_ELEMENT = "script";
        private static final String EVENT_ELEMENT = "event";
        private static final String LISTENER_ELEMENT = "listener";
        private static final String INVOKE_SCRIPT_ELEMENT = "invokeScript";
        private static final String SCRIPT_PARAMETER_ELEMENT = "scriptParameter";
        private static final String TRIGGER_ELEMENT = "trigger";
        private static final String NAME_ATTRIBUTE = "name";
        private static final String LANGUAGE_ATTRIBUTE = "language";
        private static final String SRC_ATTRIBUTE = "src";
        private static final String TEMPLATE_ATTRIBUTE = "template";
        private static final String ASYNCHRONOUS_ATTRIBUTE = "asynchronous";
        private static final String PRIORITY_ATTRIBUTE = "priority";
        private static final String EXPRESSION_ATTRIBUTE = "expression";
        private static final String TIMEZONE_ATTRIBUTE = "timezone";

        /**
         * inTemplate gates text capture between the template's start and end tags, and
         * templateSource gathers inline text only when no src attribute was given.
         */
        private boolean inTemplate = false;
        private String templateName;
        private String templateLanguage;
        private String templateURL;
        private StringBuilder templateSource = new StringBuilder();

        /**
         * Same scheme as the template fields, plus scriptTemplate, which holds an optional
         * template name taken from the script tag.
         */
        private boolean inScript = false;
        private String scriptName;
        private String scriptLanguage;
        private String scriptURL;
        private StringBuilder scriptSource = new StringBuilder();
        private String scriptTemplate;

        /**
         * Name of the event element currently open; listener and trigger end events read it, and
         * it is cleared when the event closes.
         */
        private String eventName;

        /**
         * listenerScript comes from the nested invokeScript element rather than from the listener
         * tag, and priority and async stay as text until the listener closes.
         */
        private String listenerName;
        private String listenerAsync;
        private String listenerPriority;
        private String listenerScript;

        /**
         * Parameters collect here as each scriptParameter ends and go to the listener when it
         * closes; a repeated name overwrites the earlier value.
         */
        private boolean inScriptParameter = false;
        private String scriptParameterName;
        private StringBuilder scriptParameterValue = new StringBuilder();
        private final Map<String, String> scriptParameters = Maps.newHashMap();

        /**
         * Trigger attributes are held until the end tag, where the enclosing eventName is
         * attached.
         */
        private String triggerName;
        private String triggerExpression;
        private String triggerTimezone;

        private final Configurator configurator;

        public ZenveNexSAXParser(final Configurator configurator)
        {
            this.configurator = configurator;
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
        {
            // The checks are separate ifs rather than else-ifs, but the element names differ, so
            // at most one matches per call.
            if (TEMPLATE_ELEMENT.equals(localName))
            {
                // Attributes.getValue yields null for a missing attribute, and a null src is what
                // selects inline source later.
                templateName = attributes.getValue(NAME_ATTRIBUTE);
                templateLanguage = attributes.getValue(LANGUAGE_ATTRIBUTE);
                templateURL = attributes.getValue(SRC_ATTRIBUTE);
                LOG.debug("Found template: [{}]", templateName);
                // Enables text capture in characters for this template's body.
                inTemplate = true;
            }

            if (SCRIPT_ELEMENT.equals(localName))
            {
                scriptName = attributes.getValue(NAME_ATTRIBUTE);
                scriptLanguage = attributes.getValue(LANGUAGE_ATTRIBUTE);
                scriptURL = attributes.getValue(SRC_ATTRIBUTE);
                // Optional, and passed to the builder only when present.
                scriptTemplate = attributes.getValue(TEMPLATE_ATTRIBUTE);
                LOG.debug("Found script: [{}]", scriptName);
                inScript = true;
            }

            if (EVENT_ELEMENT.equals(localName))
            {
                eventName = attributes.getValue(NAME_ATTRIBUTE);
                LOG.debug("Found event: [{}]", eventName);
                try
                {
                    // The event is registered at its start tag, before any nested listener or
                    // trigger is built against it at their end tags.
                    configurator.createEvent(eventName).addToConfiguration();
                }
                catch (ConfigurationException configurationEx)
                {
                    // SAX callbacks may only throw SAXException, so the ConfigurationException is
                    // wrapped here and wrapped again by loadConfiguration.
                    throw new SAXException("Error", configurationEx);
                }
            }

            if (LISTENER_ELEMENT.equals(localName))
            {
                listenerName = attributes.getValue(NAME_ATTRIBUTE);
                listenerAsync = attributes.getValue(ASYNCHRONOUS_ATTRIBUTE);
                // Priority is kept as text and parsed only when the listener ends.
                listenerPriority = attributes.getValue(PRIORITY_ATTRIBUTE);
                LOG.debug("Found listener: [{}]", listenerName);
            }

            if (INVOKE_SCRIPT_ELEMENT.equals(localName))
            {
                // Only the script's name is recorded here; the listener refers to a script defined
                // elsewhere.
                listenerScript = attributes.getValue(NAME_ATTRIBUTE);
                LOG.debug("Invoking script: [{}]", listenerScript);
            }

            if (SCRIPT_PARAMETER_ELEMENT.equals(localName))
            {
                scriptParameterName = attributes.getValue(NAME_ATTRIBUTE);
                LOG.debug("With script parameter: [{}]", scriptParameterName);
                // Starts collecting this parameter's text content.
                inScriptParameter = true;
            }

            if (TRIGGER_ELEMENT.equals(localName))
            {
                triggerName = attributes.getValue(NAME_ATTRIBUTE);
                triggerExpression = attributes.getValue(EXPRESSION_ATTRIBUTE);
                // Optional; when absent, no time zone is passed to the trigger builder.
                triggerTimezone = attributes.getValue(TIMEZONE_ATTRIBUTE);
                LOG.debug("Found trigger: [{}]", triggerName);
            }
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) throws SAXException
        {
            // When src is set, the body text is discarded, so a template with both a src attribute
            // and inline text is built from the URL alone.
            if (inTemplate && templateURL == null)
            {
                templateSource.append(ch, start, length);
            }
            if (inScript && scriptURL == null)
            {
                scriptSource.append(ch, start, length);
            }
            if (inScriptParameter)
            {
                scriptParameterValue.append(ch, start, length);
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException
        {
            try
            {
                // Exactly one source is used: the URL if src was given, otherwise the collected
                // inline text, which may be empty.
                if (TEMPLATE_ELEMENT.equals(localName))
                {
                    if (templateURL != null)
                    {
                        configurator.createTemplate(templateName).
                                inLanguage(templateLanguage).
                                withSourceURL(templateURL).
                                addToConfiguration();
                    }
                    else
                    {
                        configurator.createTemplate(templateName).
                                inLanguage(templateLanguage).
                                withSource(templateSource.toString()).
                                addToConfiguration();
                    }
                    // Resetting every template field keeps one template's values from carrying
                    // over into the next.
                    inTemplate = false;
                    templateName = null;
                    templateLanguage = null;
                    templateURL = null;
                    templateSource = new StringBuilder();
                }

                if (SCRIPT_ELEMENT.equals(localName))
                {
                    // Holds the builder at its optional-attributes stage so a template can be
                    // added conditionally before addToConfiguration.
                    OptionalScriptAttributesStep script;
                    if (scriptURL != null)
                    {
                        script = configurator.createScript(scriptName).
                                inLanguage(scriptLanguage).
                                withSourceURL(scriptURL);
                    }
                    else
                    {
                        script = configurator.createScript(scriptName).
                                inLanguage(scriptLanguage).
                                withSource(scriptSource.toString());
                    }
                    if (scriptTemplate != null)
                    {
                        script.withTemplate(scriptTemplate);
                    }
                    script.addToConfiguration();
                    inScript = false;
                    scriptName = null;
                    scriptLanguage = null;
                    scriptURL = null;
                    scriptSource = new StringBuilder();
                    scriptTemplate = null;
                }

                if (EVENT_ELEMENT.equals(localName))
                {
                    // Cleared so a listener or trigger outside any event element sees null rather
                    // than the previous event's name.
                    eventName = null;
                }

                if (LISTENER_ELEMENT.equals(localName))
                {
                    // Built at the end tag because the script name and parameters come from child
                    // elements, which have all been seen by now.
                    OptionalEventListenerAttributesStep eventListener = configurator.createEventListener(listenerName).
                            onEvent(eventName).
                            invokesScript(listenerScript);
                    if (listenerPriority != null)
                    {
                        // Integer.parseInt accepts an optional sign and decimal digits, for
                        // example -5; any other text throws NumberFormatException, which the
                        // ConfigurationException catch does not intercept.
                        eventListener.withPriority(Integer.parseInt(listenerPriority));
                    }
                    // Only the text true, in any letter case, makes the listener asynchronous;
                    // false or any other value leaves it synchronous.
                    if (listenerAsync != null && Boolean.parseBoolean(listenerAsync))
                    {
                        eventListener.makeAsynchronous();
                    }
                    if (!scriptParameters.isEmpty())
                    {
                        // Passes a copy, because scriptParameters is cleared and reused for the
                        // next listener right after.
                        eventListener.withScriptParameters(Maps.newHashMap(scriptParameters));
                    }
                    eventListener.addToConfiguration();
                    listenerName = null;
                    listenerPriority = null;
                    listenerAsync = null;
                    listenerScript = null;
                    scriptParameters.clear();
                }

                if (SCRIPT_PARAMETER_ELEMENT.equals(localName))
                {
                    // A parameter element with no text stores an empty string.
                    scriptParameters.put(scriptParameterName, scriptParameterValue.toString());
                    inScriptParameter = false;
                    scriptParameterName = null;
                    scriptParameterValue = new StringBuilder();
                }

                if (TRIGGER_ELEMENT.equals(localName))
                {
                    // eventName is still that of the enclosing event, because the event's end tag,
                    // which clears it, comes after this one.
                    OptionalEventTriggerAttributesStep eventTrigger = configurator.createEventTrigger(triggerName).
                            firingEvent(eventName).
                            withTriggerExpression(triggerExpression);
                    if (triggerTimezone != null)
                    {
                        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a
                        // misspelt zone does not fail here.
                        eventTrigger.withTimeZone(TimeZone.getTimeZone(triggerTimezone));
                    }
                    eventTrigger.addToConfiguration();
                    triggerName = null;
                    triggerExpression = null;
                    triggerTimezone = null;
                }
            }
            catch (ConfigurationException configurationEx)
            {
                // Only ConfigurationException is caught, so runtime exceptions raised while
                // converting attribute values propagate unchanged.
                throw new SAXException("Error", configurationEx);
            }
        }

        /**
         * DefaultHandler ignores recoverable errors, which include schema validation errors;
         * rethrowing makes any violation stop the parse and reach loadConfiguration as a
         * SAXException.
         */
        @Override
        public void error(final SAXParseException saxParseEx) throws SAXParseException
        {
            throw saxParseEx;
        }
    }
}

/*
 * Stand-in for the outside template library of this name, which no package registry serves. It
 * holds only what net.zenvenex.core.template.Template calls: an engine looked up by language, for
 * "placeholder" (own code) and "freemarker" (handed on to FreeMarker).
 */
package com.hbakkum.template;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateEngineManager {

	/**
	 * Renders a template source with a model.
	 */
	public interface TemplateEngine {
		String render(String templateName, String source, Map<String, ?> model) throws Exception;
	}
	
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
	
	/**
	 * Each ${name} is replaced by the model's value for name; a name the model lacks stays as it is.
	 */
	private static final TemplateEngine PLACEHOLDER_ENGINE = (templateName, source, model) -> {
		Matcher matcher = PLACEHOLDER.matcher(source);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			Object value = model.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value.toString() : matcher.group()));
		}
		return matcher.appendTail(result).toString();
	};
	
	private static final Configuration FREEMARKER_CONFIGURATION = new Configuration(Configuration.VERSION_2_3_32);
	
	private static final TemplateEngine FREEMARKER_ENGINE = (templateName, source, model) -> {
		StringWriter writer = new StringWriter();
		new Template(templateName, new StringReader(source), FREEMARKER_CONFIGURATION).process(model, writer);
		return writer.toString();
	};
	
	/**
	 * @return the engine for the language, or null if there is none
	 */
	public TemplateEngine getEngineByName(String language) {
		if ("placeholder".equals(language)) {
			return PLACEHOLDER_ENGINE;
		}
		return "freemarker".equals(language) ? FREEMARKER_ENGINE : null;
	}
	
}

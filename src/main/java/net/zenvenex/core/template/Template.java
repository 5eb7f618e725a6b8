package net.zenvenex.core.template;

import com.hbakkum.template.TemplateEngineManager;
import com.hbakkum.template.TemplateEngineManager.TemplateEngine;

import java.util.Map;

import net.zenvenex.core.visitor.Visited;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

/**
 * A named template that scripts render with a model, for example the context of an event.
 */
public class Template implements Visited {

	private final String name;
	private final String source;
	private final TemplateEngine templateEngine;
	
	/**
	 * @throws TemplateException if the manager has no engine for the language
	 */
	public Template(String name, String language, String source, TemplateEngineManager templateEngineManager) throws TemplateException {
		this.name = name;
		this.source = source;
		templateEngine = templateEngineManager.getEngineByName(language);
		if (templateEngine == null) {
			throw new TemplateException("No template engine found for language: [" + language + "].");
		}
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * @return the source rendered with the supplied model
	 */
	public String render(Map<String, ?> model) throws TemplateException {
		try {
			return templateEngine.render(name, source, model);
		} catch (Exception ex) {
			throw new TemplateException("Error rendering template: [" + name + "].", ex);
		}
	}
	
	@Override
	public void accept(Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
	
}

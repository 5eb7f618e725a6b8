package net.zenvenex.core.script;

import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;

import net.zenvenex.core.template.Template;
import net.zenvenex.core.visitor.Visited;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named script in any language that a javax.script engine serves. Each script runs in an engine
 * of its own; its functions can be invoked once it is compiled.
 */
public class Script implements Visited {

	private static final Logger LOG = LoggerFactory.getLogger(Script.class);
	private static final String TEMPLATE_VARIABLE_NAME = "template";
	
	private final String name;
	private final String source;
	private final Template template;
	private final ScriptEngine scriptEngine;
	
	/**
	 * @param template the template the script sees as the global variable "template", or null
	 * @throws ScriptException if no engine serves the language
	 */
	public Script(String name, String language, String source, Template template, ScriptEngineManager scriptEngineManager) throws ScriptException {
		this.name = name;
		this.source = source;
		this.template = template;
		scriptEngine = scriptEngineManager.getEngineByName(language);
		if (scriptEngine == null) {
			throw new ScriptException("No script engine found for language: [" + language + "].");
		}
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Evaluates the source with the supplied bindings as the global scope. The bindings are used
	 * as they are, so later changes to the map behind them are seen by the script.
	 */
	public void compile(Map<String, Object> scriptBindings) throws ScriptException {
		LOG.debug("Compiling script: [{}]", name);
		scriptEngine.setBindings(new SimpleBindings(scriptBindings), ScriptContext.GLOBAL_SCOPE);
		if (template != null) {
			scriptEngine.put(TEMPLATE_VARIABLE_NAME, template);
		}
		try {
			scriptEngine.eval(source);
		} catch (javax.script.ScriptException scriptEx) {
			throw new ScriptException("Error compiling script: [" + name + "].", scriptEx);
		}
	}
	
	/**
	 * Calls a function defined by the compiled script.
	 */
	public Object invokeFunction(String functionName, Object... args) throws ScriptException {
		try {
			return ((Invocable) scriptEngine).invokeFunction(functionName, args);
		} catch (javax.script.ScriptException | NoSuchMethodException ex) {
			throw new ScriptException("Error invoking function [" + functionName + "] of script: [" + name + "].", ex);
		}
	}
	
	@Override
	public void accept(Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
	
}

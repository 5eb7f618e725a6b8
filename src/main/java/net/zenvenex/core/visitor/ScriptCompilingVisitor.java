package net.zenvenex.core.visitor;

import java.util.Map;

import net.zenvenex.core.script.Script;
import net.zenvenex.core.script.ScriptException;

/**
 * Compiles each {@link Script} of a configuration with the script bindings given to ZenveNex.
 */
public class ScriptCompilingVisitor implements Visitor {

	private final Map<String, Object> scriptBindings;
	
	public ScriptCompilingVisitor(Map<String, Object> scriptBindings) {
		this.scriptBindings = scriptBindings;
	}
	
	@Override
	public void visit(Script script) throws VisitorException {
		try {
			script.compile(scriptBindings);
		} catch (ScriptException scriptEx) {
			throw new VisitorException("Error compiling script: [" + script.getName() + "].", scriptEx);
		}
	}
	
}

package net.zenvenex.core.visitor;

/**
 * An item of the configuration that a {@link Visitor} can visit.
 */
public interface Visited {

	void accept(Visitor visitor) throws VisitorException;
	
}

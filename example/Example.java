import java.util.HashMap;
import java.util.Map;

import net.zenvenex.core.ZenveNex;

/**
 * A caller of ZenveNex: fires the event named first on the command line, with the key=value pairs
 * after it as its context, to the listener scripts of example/zenvenex.xml, which print to "out".
 */
public class Example {

	public static void main(String[] args) {
		Map<String, Object> scriptBindings = new HashMap<>();
		scriptBindings.put("out", System.out);
		ZenveNex zenveNex = ZenveNex.getZenveNex();
		zenveNex.start(scriptBindings);
		Map<String, String> context = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] keyAndValue = args[i].split("=", 2);
			context.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
		}
		zenveNex.fireEvent(args[0], context);
		// Asynchronous listeners already handed to the pool still run after stop().
		zenveNex.stop();
	}

}

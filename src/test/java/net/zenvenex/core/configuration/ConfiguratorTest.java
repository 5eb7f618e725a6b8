/*
 * Checks that the Configurator's builders throw ConfigurationException at addToConfiguration() for
 * duplicate names, references to unknown events, scripts or templates, unknown languages, and
 * empty or unreadable sources. The Configurator works on a fresh Configuration with real script
 * and template engine managers and a DefaultURLResolver, so lookups go to the real engines and
 * URLs.
 */
package net.zenvenex.core.configuration;

import static org.junit.Assert.assertThrows;

import com.hbakkum.template.TemplateEngineManager;

import java.io.File;

import javax.script.ScriptEngineManager;

import net.zenvenex.core.url.DefaultURLResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.function.ThrowingRunnable;

public class ConfiguratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private final Configurator configurator = new Configurator(new ScriptEngineManager(), new TemplateEngineManager(), new DefaultURLResolver(), new Configuration());
	
	@Test
	public void buildersRejectUnknownAndDuplicateNames() throws Exception {
		// An event and a script that the following calls refer to, so duplicate names and unknown
		// references are tested against known items.
		configurator.createEvent("event").addToConfiguration();
		configurator.createScript("script").inLanguage("javascript").withSource("function onEvent() { }").addToConfiguration();
		assertRejected(() -> configurator.createEvent("event").addToConfiguration());
		assertRejected(() -> configurator.createEventListener("l").onEvent("missing").invokesScript("script").addToConfiguration());
		assertRejected(() -> configurator.createEventListener("l").onEvent("event").invokesScript("missing").addToConfiguration());
		assertRejected(() -> configurator.createEventTrigger("t").firingEvent("missing").withTriggerExpression("* * * * *").addToConfiguration());
		// Names a template that was never added; its source is also empty.
		assertRejected(() -> configurator.createScript("s").inLanguage("javascript").withSource("").withTemplate("missing").addToConfiguration());
	}
	
	@Test
	public void buildersRejectUnknownLanguagesAndEmptyOrMissingSources() throws Exception {
		// An existing but empty file, given as a file: URI.
		final String emptyFile = folder.newFile().toURI().toString();
		assertRejected(() -> configurator.createScript("s").inLanguage("cobol").withSource("x").addToConfiguration());
		// The template engine manager only knows "placeholder" and "freemarker", so "velocity" has
		// no engine.
		assertRejected(() -> configurator.createTemplate("t").inLanguage("velocity").withSource("x").addToConfiguration());
		assertRejected(() -> configurator.createScript("s").inLanguage("javascript").withSourceURL(emptyFile).addToConfiguration());
		assertRejected(() -> configurator.createTemplate("t").inLanguage("placeholder").withSourceURL(emptyFile).addToConfiguration());
		// ResourceLoader returns null for a missing resource, which DefaultURLResolver reports as
		// URLResolutionException.
		assertRejected(() -> configurator.createTemplate("t").inLanguage("placeholder").withSourceURL("classpath:missing.txt").addToConfiguration());
		// Opening a file that does not exist fails with an IOException inside DefaultURLResolver.
		assertRejected(() -> configurator.createScript("s").inLanguage("javascript").withSourceURL(new File(folder.getRoot(), "missing.js").toURI().toString()).addToConfiguration());
	}
	
	private static void assertRejected(ThrowingRunnable runnable) {
		assertThrows(ConfigurationException.class, runnable);
	}
	
}

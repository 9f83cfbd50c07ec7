package com.elvilix.app;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Boots Eclipse from the jars on the class path (Equinox through OSGi Connect) and runs the Eclipse
 * IDE workbench application with the plug-ins.
 */
public class Main {

	/** Started first, in this order, as an Eclipse launch starts them. */
	private static final String[] FIRST = { "org.apache.felix.scr", "org.eclipse.equinox.event", "org.eclipse.equinox.common",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.runtime",
			"org.eclipse.equinox.security" };

	public static final String APPLICATION = "org.eclipse.ui.ide.workbench";

	public static void main(String[] args) throws Exception {
		File area = new File(args.length > 0 ? args[0] : "target/run").getAbsoluteFile();
		Framework framework = boot(area);
		int code = 0;
		try {
			Object result = runApplication(framework.getBundleContext(), APPLICATION);
			if (result instanceof Integer) {
				code = ((Integer) result).intValue();
			}
		} finally {
			framework.stop();
			framework.waitForStop(30000);
		}
		System.exit(code);
	}

	/**
	 * Starts the framework with its configuration, instance and user areas under the given folder
	 * and starts every bundle of the class path, as an Eclipse launch starts them.
	 */
	public static Framework boot(File area) throws Exception {
		File configArea = new File(area, "config");
		// The framework's caches are made anew at each start; the configuration preferences stay.
		File[] cached = configArea.listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			if (!cached[i].getName().equals(".settings")) {
				delete(cached[i]);
			}
		}
		// Installed from the class path, the installation is up to date: say so in the
		// configuration preferences, as an installer would.
		File corePrefs = new File(configArea, ".settings/com.elvilix.core.prefs");
		if (!corePrefs.exists()) {
			corePrefs.getParentFile().mkdirs();
			Files.write(corePrefs.toPath(), "eclipse.preferences.version=1\ninstall_up_to_date=true\n".getBytes("ISO-8859-1"));
		}
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, configArea.getPath());
		config.put("osgi.install.area", area.toURI().toString());
		config.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		config.put("osgi.user.area", new File(area, "user").toURI().toString());
		config.put("atomos.content.start", "false");
		Framework framework = Atomos.newAtomos(config, Main::headers).newFramework(config);
		framework.init();
		framework.start();
		BundleContext context = framework.getBundleContext();
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		List<Bundle> rest = new ArrayList<Bundle>();
		for (Bundle b : context.getBundles()) {
			rest.add(b);
		}
		for (String name : FIRST) {
			for (Bundle b : context.getBundles()) {
				if (name.equals(b.getSymbolicName())) {
					start(b);
					rest.remove(b);
				}
			}
		}
		for (Bundle b : rest) {
			start(b);
		}
		return framework;
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	private static void start(Bundle b) {
		if (b.getBundleId() == 0 || b.getHeaders().get(Constants.FRAGMENT_HOST) != null) {
			return;
		}
		try {
			b.start();
		} catch (BundleException e) {
			System.err.println("Bundle " + b.getSymbolicName() + " not started: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
		}
	}

	/**
	 * Plain jars that Eclipse bundles need get the headers of a bundle, and the imports of
	 * commons-jxpath that no bundle here serves (javax.servlet, jdom) become optional.
	 */
	static Optional<Map<String, String>> headers(String location, Map<String, String> headers) {
		String name = null, version = null;
		if (location.contains("/batik-css-")) {
			name = "org.apache.batik.css";
			version = "1.17.0";
		} else if (location.contains("/xml-apis-ext-")) {
			name = "org.w3c.css.sac";
			version = "1.3.0";
		} else if (location.contains("/commons-jxpath-")) {
			Map<String, String> changed = new HashMap<String, String>(headers);
			changed.put(Constants.IMPORT_PACKAGE, headers.get(Constants.IMPORT_PACKAGE).replaceAll("(,|$)(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", ";resolution:=optional$1"));
			return Optional.of(changed);
		}
		if (name == null) {
			return Optional.empty();
		}
		Map<String, String> changed = new HashMap<String, String>(headers);
		changed.put(Constants.BUNDLE_MANIFESTVERSION, "2");
		changed.put(Constants.BUNDLE_SYMBOLICNAME, name);
		changed.put(Constants.BUNDLE_VERSION, version);
		changed.put(Constants.EXPORT_PACKAGE, packages(location.substring(location.indexOf(':') + 1), version));
		return Optional.of(changed);
	}

	/**
	 * Every package of the jar, exported at the given version.
	 */
	private static String packages(String jar, String version) {
		Set<String> names = new TreeSet<String>();
		try (JarFile file = new JarFile(jar)) {
			for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements();) {
				String entry = e.nextElement().getName();
				if (entry.endsWith(".class") && entry.indexOf('/') > 0) {
					names.add(entry.substring(0, entry.lastIndexOf('/')).replace('/', '.') + ";version=\"" + version + "\"");
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return String.join(",", names);
	}

	/**
	 * Runs an Eclipse application of the extension registry on this thread and returns its result.
	 */
	public static Object runApplication(BundleContext context, String id) throws Exception {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications", id)
				.getConfigurationElements()[0].getChildren("run");
		IApplication application = (IApplication) elements[0].createExecutableExtension("class");
		ApplicationContext appContext = new ApplicationContext();
		Dictionary<String, Object> props = new Hashtable<String, Object>();
		props.put("eclipse.application.type", "main.thread");
		context.registerService(IApplicationContext.class, appContext, props);
		return application.start(appContext);
	}

	/**
	 * The application context that a running Eclipse application would register.
	 */
	static class ApplicationContext implements IApplicationContext {
		private Map<String, Object> arguments = new HashMap<String, Object>();

		ApplicationContext() {
			arguments.put(APPLICATION_ARGS, new String[0]);
		}

		public Map getArguments() {
			return arguments;
		}

		public void applicationRunning() {
		}

		public String getBrandingApplication() {
			return null;
		}

		public String getBrandingName() {
			return null;
		}

		public String getBrandingDescription() {
			return null;
		}

		public String getBrandingId() {
			return null;
		}

		public String getBrandingProperty(String key) {
			return null;
		}

		public Bundle getBrandingBundle() {
			return null;
		}

		public void setResult(Object result, IApplication application) {
		}
	}
}

/*
 * Stand-in for the client library's environment: a property is the Java system property of that
 * name, else the process environment variable, else "".
 */
package com.elvilix.integration;

public class OMEnvironment {

	private static IClientLogger logger;
	private static String installDir;

	public static void init(IClientLogger clientLogger, String installFolder) {
		logger = clientLogger;
		installDir = installFolder;
	}

	public static String getOMProperty(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			value = System.getenv(name);
		}
		return value == null ? "" : value;
	}

	/**
	 * The shell statement that exports the property, ended so that a command can follow it: for
	 * example "PERLLIB='/lib'; export PERLLIB; " or, on Windows, "set PERLLIB=/lib && ".
	 */
	public static String getExportEnvVarCommandForOMProperty(String name) {
		String value = getOMProperty(name);
		if (isWindows()) {
			return "set " + name + "=" + value + " && ";
		}
		return name + "='" + value.replace("'", "'\\''") + "'; export " + name + "; ";
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
	}
}

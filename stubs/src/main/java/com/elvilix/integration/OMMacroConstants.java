/*
 * Stand-in for the client library's macro names: the properties the client code itself reads
 * through OMEnvironment.
 */
package com.elvilix.integration;

public interface OMMacroConstants {

	public static final String[] ALL_MACROS = { "ELVILIX_HOME", "ELVILIX_SERVER", "PATH", "PERLLIB" };
}

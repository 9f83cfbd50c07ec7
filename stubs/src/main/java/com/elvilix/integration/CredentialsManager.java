/*
 * Stand-in for the client library's credentials store. The session only constructs and hands it
 * on; no member of it is called, so it holds nothing.
 */
package com.elvilix.integration;

public class CredentialsManager {

	public CredentialsManager(IClientLogger logger, String htmlServer) {
	}
}

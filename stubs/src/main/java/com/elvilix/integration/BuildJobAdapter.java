/*
 * Stand-in for the client library's build runner. The session only constructs and hands it on;
 * no member of it is called.
 */
package com.elvilix.integration;

public class BuildJobAdapter {
}

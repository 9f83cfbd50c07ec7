/*
 * Stand-in for the client library's file transfer manager. OMClient hands it to the session; no
 * member of it is called.
 */
package com.elvilix.integration;

public class OMFileManager {
}

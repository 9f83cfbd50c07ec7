/*
 * Stand-in for the client library's server interface constants; the core's IApplicationConstants
 * extends it and uses none of its members.
 */
package com.elvilix.integration;

public interface OMServerInterfaceConstants {
}

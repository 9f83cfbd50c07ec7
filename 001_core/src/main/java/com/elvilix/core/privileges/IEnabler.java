/*
 * Declares one check of a named attribute, with a value, against an object.
 */
package com.elvilix.core.privileges;

public interface IEnabler {
	public boolean testAttribute(Object enablementObject, String attributeName, String attributeValue);
}

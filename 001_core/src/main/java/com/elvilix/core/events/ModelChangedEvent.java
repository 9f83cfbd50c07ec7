/*
 * Holds one model change for listeners: the provider that fired it, the changed object, a change
 * type, the property name and its old and new values. All are set once in the constructor and only
 * read afterwards.
 */
package com.elvilix.core.events;

/**
 * One model change, as DataParent.fireModelObjectChanged reports it to its listeners.
 */
public class ModelChangedEvent implements IModelChangedEvent {

	private IModelChangeProvider provider;
	private Object[] changedObjects;
	private int type;
	private String property;
	private Object oldValue;
	private Object newValue;

	public ModelChangedEvent(IModelChangeProvider provider, Object changedObject, int type, String property, Object oldValue, Object newValue) {
		this.provider = provider;
		// The single object is wrapped in a one-element array, so getChangedObjects has length one
		// even when changedObject is null.
		this.changedObjects = new Object[] { changedObject };
		this.type = type;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public IModelChangeProvider getChangeProvider() {
		return provider;
	}

	public Object[] getChangedObjects() {
		return changedObjects;
	}

	public String getChangedProperty() {
		return property;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public int getChangeType() {
		return type;
	}
}

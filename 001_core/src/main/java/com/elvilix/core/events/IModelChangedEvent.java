/*
 * Describes one model change: the provider that fired it, the changed objects, and for property
 * edits the property name with its old and new values. Change types are the int codes below, with
 * editor open and close using negative values.
 */
package com.elvilix.core.events;

public interface IModelChangedEvent {
	
	public static final int		OPENED_IN_EDITOR = -1;
	public static final int		CLOSED_IN_EDITOR = -2;
	
	public static final int 	EDIT_PROPERTY = 0;
	public static final int 	REMOVE_CHILD = 1;
	public static final int		ADD_CHILD = 2;
	public static final int		SAVED_OBJECT = 3;
	public static final int		DELETE = 4;
	public static final int 	RESTORE = 5;
	public static final int 	SORTED_CHILDREN = 6;
	public static final int		WORLD_CHANGED = 99;

	public IModelChangeProvider getChangeProvider ();

	public Object[] getChangedObjects ();

	public String getChangedProperty ();

	public Object getOldValue ();

	public Object getNewValue ();

	public int getChangeType();
}

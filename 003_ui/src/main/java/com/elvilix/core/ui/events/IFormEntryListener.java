package com.elvilix.core.ui.events;

import com.elvilix.core.ui.controls.FormEntry;

import org.eclipse.ui.forms.events.IHyperlinkListener;

/**
 * Basic callback mechanism for a FormEntry.  Since FormEntry is does
 * not use the ExpansionAdapter event mechanism used by most other EClipse
 * DIY form parts, we are making our life easy and just duplicating its mechanism
 * for our form entry event handling.
 * <br><br>
 * This does not really introduce a paradigm change here since all of the
 * controls (ie no text control in SWT is 'real' 'control', they can all be
 * thought of as 'entries') supply enough event handling for FormEntry to
 * implement it's own event cycle if it chooses.
 * <br><br>
 * Notice that our implementation of FormEntry (and by implication our 
 * interface as well) includes an interface specifically for dealing
 * with hyperlinks as per the specification for an EntryFactory in OMBasePart.
 * <br><br>
 * For an example as to how to implement this interface, see the FormPartEntryListener in
 * the core package of this project.
 * <br><br>
 *  @see com.elvilix.core.ui.controls.FormEntry
 *  @see com.elvilix.core.ui.editors.OMBasePart
 *  @see com.elvilix.core.ui.editors.OMBasePart.FormPartEntryListener
 */
public interface IFormEntryListener extends IHyperlinkListener {
	/*
	 * One of the form entry's controls gained focus.
	 * This gives us a chance to store the last known
	 * currently focused control in our form entry when
	 * there are multiple controls in the entry
	 */
	public void focusGained(FormEntry entry);
	
	/*
	 * One of the form entry's controls had its modifiable property
	 * flipped to 'true'
	 */
	public void textDirty(FormEntry entry);
	
	/*
	 * The text control had its value change, however modifyText
	 * will return the right value so you can query the form entry
	 * to get the value and perform events based on that value here
	 */
	public void textValueChanged(FormEntry entry);
	
	/*
	 * Someone pressed the browse button, so we call the selected
	 * method
	 */
	public void browseButtonSelected(FormEntry entry);
	
	
	/*
	 * Someone used the check boxes, clicked on the radio buttons, 
	 * or clicked on the drop down list, selection of items has changed.
	 * This does not get called for tab key changes, only for selection
	 * changes
	 */
	public void selectionChanged(FormEntry entry);
}

package com.elvilix.core.ui.events;

/**
 * Editor validation provider.  Basically any control that wants to be validated
 * should implement this interface.  When you are creating the control, you 
 * must initialize the validation provider and also add the provier to the
 * OMMessageService.
 * <br><br>
 * For example, in your editor, your complete validations might look like
 * this:
 * <br><br>
 * public boolean validateFields(boolean showMessages) {<br>
* 		boolean validates = true;<br>
*<br>
* 		if (!this.managerEntry.inputValidates())<br>
* 			validates = false;<br>
*<br>
* 		if (!this.subjectEntry.inputValidates())<br>
* 			validates = false;<br>
*<br>
* 		if (showMessages && this.msgService != null && !validates)<br>
* 			this.msgService.showSectionMessages();<br>
*<br>
* 		return !this.markedInvalid();<br>
*<br>
* 	}<br>
<br>
 * And your focus change handler for the savebeforefocuslost for a form
 * entry or text control might look like:
 * <br><br>
private class TextChangeHandler implements IFormEntryListener {
		public void focusGained(FormEntry entry) {
		}
		public void textDirty(FormEntry entry) {
			// Don't notify me
			InternalIssuePart.this.markLeanSave();
		}
		public void textValueChanged(FormEntry entry) {
			if (entry.isDirty() && InternalIssuePart.this.markedInvalid()) {
				InternalIssuePart.this.getSection().setExpanded(true);
			}
			entry.commit();
			// If marked dirty, do a full save 
			if (entry.isDirty())
				InternalIssuePart.this.markFullSave();
			InternalIssuePart.this.validateFormEntry(entry);
		}
		public void selectionChanged(FormEntry entry) {
		}
		public void linkActivated(HyperlinkEvent e) {
			InternalIssuePart.this.getPage().getEditor().setActivePage(e.getHref().toString());
		}
		public void linkEntered(HyperlinkEvent e) {
		}
		public void linkExited(HyperlinkEvent e) {
		}
		public void browseButtonSelected(FormEntry entry) {
			InternalIssuePart.this.markFullSave();
		}
	}
<br><br>
* @see com.elvilix.core.ui.events.OMMessageService
* @see com.elvilix.core.ui.controls.OMDateEntry
* @see com.elvilix.core.ui.controls.OMResourceChooser
* @see com.elvilix.core.ui.controls.OMResourceComboEntry
*/
public interface IEditorValidationProvider {
	
	/**
	* Sets the IEditorValidator used to validate this provider
	*/
	public void setValidator(IEditorValidator validator);
	
	/**
	* Gets the IEditorValidator used to validate this provider
	*/
	public IEditorValidator getValidator();
	
	/**
	* Performs the actual validation
	*/
	public void validate();
	
	/**
	* Gets the value validated by this provider (text value if a text control)
	*/
	public String getProviderValue();
	
	/**
	* Gets the description of the value being validated by this provider
	*/
	public String getProviderDescription();
}

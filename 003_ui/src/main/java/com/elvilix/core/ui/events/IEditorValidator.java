package com.elvilix.core.ui.events;

import org.eclipse.ui.forms.widgets.Section;

/**
 * Editor Validator interface, but all validators should be instances
 * of the OMBaseValidator class.
 * <br><br>
 * Validators are attached to each Validation Controller.
 * <br>
 * @see com.elvilix.core.ui.events.OMBaseValidator
 * @see com.elvilix.core.ui.events.NotNullValidator
 * @see com.elvilix.core.ui.events.EmailValidator
 * @see com.elvilix.core.ui.events.PhoneNumberValidator
 * @see com.elvilix.core.ui.events.PositiveIntegerValidator
 * @see com.elvilix.core.ui.events.NotNegativeIntegerValidator
 * @see com.elvilix.core.ui.events.NotZeroIntegerValidator
 * @see com.elvilix.core.ui.events.OMMessageService
 */
public interface IEditorValidator {
	/** Editor validation providers use validators to decide how to
	* validate themselves.
	* @return whether the validator is enabled (in-use, in-effect, active)
	*/
	boolean isEnabled();
	
	/** Editor validation providers use validators to decide how to
	* validate themselves.  Set the validator enabled status.
	* @param enabled set to enabled (true, in-use, in-effect, active) or not
	*/
	void setEnabled(boolean enabled);
	
	/** Do validation.
	* @param showMessages display messages or not
	*/
	public boolean validate(boolean showMessages);
	
	/** Did the user-input validate or not?
	* @return whether the input validates or not
	*/
	boolean inputValidates();
	
	/** If we didn't validate, then we are marked invalid!
	* @return whether we have been marked invalid or not
	*/
	boolean markedInvalid();
	
	/** A user message, or properties based message
	* @return the current message
	*/
	String getMessage();
	
	/** Set the message for this message service issue 
	* @param message the message to display
	*/
	void setMessage(String message);
	
	/** Get the severity 
	* @return IMessageProvider.ERROR etc.
	*/
	int getSeverity();
	
	/** Set the severity 
	* @param severity IMessageProvider.ERROR etc.
	*/
	void setSeverity(int severity);
	
	/** The section that this validator is associated with
	* @return the section against which this issue is registered
	*/
	Section getSection();
}

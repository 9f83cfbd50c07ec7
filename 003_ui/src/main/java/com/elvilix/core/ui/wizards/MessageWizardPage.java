/*
 * Shows a single message on a wizard page with no input controls, as used for the
 * privilege-restriction notice; the message type decides whether text goes to the page's error
 * slot or its ordinary message area.
 */
package com.elvilix.core.ui.wizards;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MessageWizardPage extends WizardPage 
{
	public MessageWizardPage(String pageName, String message, int type)
	{
		super(pageName);
		setMessage(message, type);
	}
	
	public MessageWizardPage(String pageName, String title,
			ImageDescriptor titleImage) 
	{
		super(pageName, title, titleImage);
	}

	public void setErrorMessage(String newMessage) 
	{
		super.setErrorMessage(newMessage);
	}
	
	public void setMessage(String newMessage, int newType)
	{
		switch(newType) 
		{
			// ERROR messages are sent to the error slot instead of the message area, so they
			// display as errors.
			case IMessageProvider.ERROR:
				super.setErrorMessage(newMessage);
				break;
			default:
				super.setMessage(newMessage, newType);
		}
	}

	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) 
	{
		initializeDialogUnits(parent);
		
		//give the page a fixed height hint
		if(parent.getLayoutData() instanceof GridData) 
		{
			GridData gd = (GridData) parent.getLayoutData();
			gd.heightHint = 120;
			parent.setLayoutData(gd);
		}

		Composite topLevel = new Composite(parent, SWT.NONE);
		topLevel.setLayout(new GridLayout());
		topLevel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		topLevel.setFont(parent.getFont());

		// The empty composite becomes the page's control, which the wizard needs in order to show
		// the page.
		setControl(topLevel);
	}
	
}

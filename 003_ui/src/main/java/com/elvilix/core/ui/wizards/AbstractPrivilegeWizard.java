package com.elvilix.core.ui.wizards;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Subclasses only show their own pages and run doFinish when validatePrivileges returned true in
 * init. init calls initWizard first, so the privilege check can use the selection.
 */
public abstract class AbstractPrivilegeWizard extends Wizard implements
		INewWizard {
	
	/**
	 * flag set by {@link #init(IWorkbench, IStructuredSelection)}
	 */
	private boolean hasPrivilege = false;

	public AbstractPrivilegeWizard()
	{
		super();
	}
	
	/* 
	 * 1. captures the security requirement when initializing
	 * 2. passes user selected context to the wizard.
	 */
	public final void init(IWorkbench workbench, IStructuredSelection selection)
	{
		//Initialize
		initWizard(workbench, selection);
		
		//Validate
		hasPrivilege = validatePrivileges();
	}

	/**
	 * invoked from init to add the selected data context
	 */
	public abstract void initWizard(IWorkbench workbench,
			IStructuredSelection selection);
	
	/**
	 * Add all of the pages displayed by the wizard.
	 * <p>
	 * This method is called by the Wizard class. Implementers of Wizard add a
	 * default page here by calling {@link #addPage(IWizardPage)} before
	 * returning from this method.
	 * </p>
	 * @see org.eclipse.jface.wizard.Wizard#addPages();
	 */
	public final void addPages() 
	{
		// hasPrivilege is only set in init, so if pages are added before init runs, the flag is
		// still false and only the restriction message page appears.
		if(!hasPrivilege)
			addPage(
				new MessageWizardPage("Privilege Restriction",
															"The current User does not have privileges to " + getRestrictedPrivilegeMessage() + ".  \nPlease contact the Example Tools administrator.", 
															IMessageProvider.ERROR)
			);
		else
			addWizardPages();
	}

	/** 
	 * Add all of the pages displayed by the wizard.
	 * <p>
	 * This method is called by the Wizard class. Implementers of Wizard add a
	 * default page here by calling {@link #addPage(IWizardPage)} before
	 * returning from this method.
	 * </p>
	 * 
	 * @see Wizard#addPages()
	 */
	public abstract void addWizardPages();

	/* 
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public final boolean performFinish() 
	{
		// Returning true lets the dialog close without calling doFinish.
		if(!hasPrivilege) //wizard must be forced to close always if it was open before
			return true;
		
		return doFinish();
	}
	
	/**
	 * Do the actions necessary to complete the wizard.  This method is called only if validatePrivileges returns true.
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public abstract boolean doFinish();

	/* 
	 * Returns whether this wizard could be considered finished.
	 * <p>
	 * Note that the {@link #performFinish()} method will not be called
	 * if this method returns <code>false</code>. The default
	 * implementation of this framework method returns <code>true</code> if all
	 * pages have their error messages set to <code>null</code>; it also
	 * requires the starting page to return <code>false</code> for
	 * <code>getNextPage()</code> (that is, one cannot finish from the starting
	 * page, even if there is only one page). Subclasses which override
	 * this method must also override
	 * {@link #getPreviousPage(IWizardPage)} and
	 * {@link #getStartingPage()} to ensure that the above statements remain
	 * true.
	 * </p>
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public final boolean canFinish() {
		// Keeps Finish disabled on the restriction page, whatever state the pages are in.
		if(!hasPrivilege)
			return false;
		else
			return super.canFinish();
	}
	
	/**
	 * Returns a message describing the restricted privilege
	 * @return
	 */
	public abstract String getRestrictedPrivilegeMessage();

	/**
	 * Validates privileges
	 * @return true if the user is valid to execute this wizard, false otherwise
	 */
	public abstract boolean validatePrivileges();
}

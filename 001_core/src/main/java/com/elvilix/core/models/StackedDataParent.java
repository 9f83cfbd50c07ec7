/*
 * A DataParent whose getChildren also includes the children of the stacked parents given at
 * construction, placed ahead of its own.
 */
package com.elvilix.core.models;

import java.util.ArrayList;
import java.util.List;

public class StackedDataParent extends DataParent {

	DataParent[] stackedParents;
	
	public StackedDataParent(DataParent dataParent, String nameSpace, DataParent[] stackedParents) {
		super(dataParent, nameSpace);
		this.stackedParents = stackedParents;
	}

	public Object[] getChildren()
	{
		List	stackedChildren = null;
		
		if(children != null)
		{
			if(children.size() > 0)
			{
				stackedChildren = new ArrayList();
				stackedChildren.addAll(children);
			}
		}
		
		if(stackedParents != null)
		{
			if(stackedParents.length > 0)
			{
				if(stackedChildren == null)
					stackedChildren = new ArrayList();
				
				for(int i = 0; i < stackedParents.length; i++)
				{
					List atChildren = stackedParents[i].getChildrenAsList();	
					
					if(atChildren != null)
					{
						if(atChildren.size() > 0)
						{
							// Each stacked list goes to the front, so later parents come first:
							// own [c] with stacked A [a] and B [b] gives [b, a, c].
							stackedChildren.addAll(0, atChildren);
						}
					}
				}
			}
		}
		
		// When nothing was gathered, an empty array is returned instead of null.
		if(stackedChildren != null)
			return stackedChildren.toArray(new Object[stackedChildren.size()]);
		else
			return new Object[0];
	}
}

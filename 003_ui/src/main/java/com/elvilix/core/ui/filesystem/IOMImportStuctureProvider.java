/*
 * Declares a tree-like source for imports: for any element it gives its children, a content
 * stream, its full path, a label, and whether it is a folder.
 */
package com.elvilix.core.ui.filesystem;

import java.io.InputStream;
import java.util.List;

/**
 * <code>IOMImportStuctureProvider.java</code>
 *
 */
public interface IOMImportStuctureProvider
{ 
	public List getChildren(Object element);

	public InputStream getContents(Object element);

	public String getFullPath(Object element);

	public boolean isFolder(Object element);

	public String getLabel(Object element);
}// IOMImportStuctureProvider

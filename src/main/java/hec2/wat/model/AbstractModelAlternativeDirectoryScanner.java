/*
 * Lists the files a subclass's filter accepts in a subclass-chosen directory and turns each into
 * an AlternativeReference carrying that directory's project-relative path. Subclasses supply the
 * directory, the filter and a fillRefInfo callback that enriches each reference before it is
 * added. getField is a helper they can use there to read a prefixed value from the referenced
 * file.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.BufferedReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public abstract class AbstractModelAlternativeDirectoryScanner implements ModelAlternativeDirectoryScanner
{
	public Vector getModelAlternatives()
	{
		String sourceDirectory = getDirectory();
		FilenameFilter fileNameFilter = getFilter();
		RmaFile f = FileManagerImpl.getFileManager().getFile(sourceDirectory);
		String[] names = f.list(fileNameFilter);
		Vector references = new Vector();
		System.out.println("getModelAlternatives:dir="+f.getAbsolutePath()+" found "+Arrays.toString(names));
		// A null listing yields an empty Vector rather than null.
		if(names != null)
		{
                    references.ensureCapacity(names.length);  // Presize Vector to fit data
                    String relDir = Browser.getBrowserFrame().getCurrentProject().getRelativePath(sourceDirectory);
                    for (int i = 0; i < names.length; i++) {
                        AlternativeReference ref = new AlternativeReference(relDir, names[i]);

                        // each subclass may care to enrich and refine information
                        // related to a particular model alternative.
                        // this method will call back to subclass to do that.
                        fillRefInfo(ref);
                        references.add(ref);
                    }
		}
		return references;
	}
	protected abstract void fillRefInfo(AlternativeReference ref);
	protected abstract FilenameFilter getFilter();
	protected abstract String getDirectory();
	/**
	 * Scans the file at ref.getPath() line by line and returns the text after the first line that
	 * starts with lookingfor, e.g. "Name=" on "Name=Base" gives "Base". It returns null when no
	 * line matches, no reader can be opened, or reading fails.
	 */
	protected String getField(AlternativeReference ref,String lookingfor)
	{
		RmaFile f = FileManagerImpl.getFileManager().getFile(ref.getPath());
		BufferedReader br = null;
		try
		{
			br = f.getBufferedReader();
			if(br == null)
				return null;
			String line;
			while((line = br.readLine()) != null)
			{
				if(line.startsWith(lookingfor))
				{
					return line.substring(lookingfor.length());
				}
			}
			return null;
		}
		catch(IOException ioe)
		{
			System.out.println("getField:IOError reading "+ref.getPath()+" Error:"+ioe);
			return null;
		}
		finally
		{
			if(br != null)
				try
				{
					br.close();
				}
				catch(IOException ioe)
				{
				}
		}

	}
}

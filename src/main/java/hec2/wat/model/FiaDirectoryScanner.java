/*
 * Finds FIA alternative files ending in .falt under the project's fia folder. Each reference is
 * named from its "Run Name=" field, or from its file name when that field is absent, and gets its
 * description from "Run Description=".
 */
package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class FiaDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{

	@Override
	protected FilenameFilter getFilter()
	{
		WildCardFileFilter wFilter = new WildCardFileFilter("*.falt");
		// Directories are never listed, even when they match the wildcard.
		wFilter.setAcceptDirectories(false);
		return wFilter;
	}

	@Override
	protected String getDirectory()
	{
		String projdir = Browser.getBrowserFrame().getCurrentProject().getProjectDirectory();
		return projdir + "/fia";
	}
	@Override
	protected void fillRefInfo(AlternativeReference ref)
	{
		String runName = getField(ref, "Run Name=");
		if( runName != null )
		{
			ref.setName(runName);
		}
		else
		{
			// Falls back to the file name without its extension.
			runName = RMAIO.getFileNameNoExtension(ref.getFilename());
			ref.setName(runName);
		}
		String desc = getField(ref, "Run Description=");
		if( desc != null )
		{
			ref.setDescription(desc);
		}
	}
}

package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import rma.io.RegExpFileFilter;
import rma.util.RMAIO;

public class RasDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{

	/**
	 * getFilter
	 * 
	 * @return
	 */
	protected FilenameFilter getFilter()
	{
		List list = new ArrayList();
		// Matches names ending in ".p" and a plan number from 01 to 99, such as ".p01", ".p10" or
		// ".p12", but not ".p00".
		list.add(".*\\.p(0[1-9]|[1-9][0-9])$");
		return new RegExpFileFilter(list);
	}

	@Override
	protected String getDirectory()
	{
		return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory() + "/ras";
	}

	protected void fillRefInfo(AlternativeReference ref)
	{
		// Without a "Plan Title=" field, the file name without its extension is used as the name.
		String name = getField(ref, "Plan Title=");
		if (name != null)
			ref.setName(name);
		else
			ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
	}

}

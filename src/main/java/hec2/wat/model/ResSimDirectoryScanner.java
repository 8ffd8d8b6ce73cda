package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * @see AbstractModelAlternativeDirectoryScanner
 */
public class ResSimDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{

	/**
	 * getFilter
	 * 
	 * @return
	 */
    @Override
	public FilenameFilter getFilter()
	{
		WildCardFileFilter wfilt = new WildCardFileFilter("*.ralt");
		// Directories are rejected even if their names match *.ralt.
		wfilt.setAcceptDirectories(false);
		return wfilt;
	}

	/**
	 * getDirectory
	 * 
	 * @return
	 */
    @Override
	public String getDirectory()
	{
		return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory() + "/rss";
	}
	
	/**
	 * Fill in the name and description from the "RssAlt Name=" and
	 * "RssAlt Description=" fields of the alternative file.
	 *
	 * @param ref AlternativeReference 
	 */
	@Override
	protected void fillRefInfo(AlternativeReference ref)
	{
		// Without the name field, the name falls back to the file name without its extension.
		String name = getField(ref, "RssAlt Name=");
		if(name != null)
			ref.setName(name);
		else
			ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
		
		// The description is left unchanged when its field is absent.
		name = getField(ref, "RssAlt Description=");
		if(name != null)
			ref.setDescription(name);
	}

}

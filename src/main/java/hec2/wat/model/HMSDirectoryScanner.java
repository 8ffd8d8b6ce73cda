/*
 * Lists the *.run files in the current project's hms directory, excluding directories. Each
 * reference is named from its "Run: " field as read by getField, or from its file name without
 * extension when that field is not found.
 */
package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * scan the hms directory for an .run file.
 */
public class HMSDirectoryScanner extends AbstractModelAlternativeDirectoryScanner{

	@Override
	public FilenameFilter getFilter() {
		WildCardFileFilter f = new WildCardFileFilter("*.run");
		f.setAcceptDirectories(false);
		return f;		
	}

	@Override
	protected String getDirectory() {
		return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory() + "/hms";
	}

	@Override
	protected void fillRefInfo(AlternativeReference ref) {		
		String runName = getField(ref, "Run: ");		

		if(runName != null)
			ref.setName(runName);
		else
			ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
	}
}

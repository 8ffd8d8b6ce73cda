/** Stand-in for the stream alignment reach alias manager. */
package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import org.jdom.Document;

/**
 * The project keeps one, saved as a small XML file (root StreamAlignAliasManager with Name and
 * Description); it holds no aliases here.
 */
public class StreamAlignAliasManager extends AbstractXMLManager
{
    private static final long serialVersionUID = 1L;

    private static final String ROOT = "StreamAlignAliasManager";

    public StreamAlignAliasManager()
    {
    }

    @Override
    protected boolean loadDocument(Document document)
    {
        return document == null || loadRootElement(document.getRootElement(), ROOT);
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        return writeXMLFile(new Document(newRootElement(ROOT)), file);
    }
}

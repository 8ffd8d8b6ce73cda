/** Stand-in for the study manager base. */
package hec2.watershed.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A manager tied to a study condition and a stream alignment. By default it is kept as XML (root =
 * class simple name; Name, Description, StreamAlignment).
 */
public abstract class AbstractStudyIfcManager extends AbstractXMLManager implements ModifiableListener
{
    private static final long serialVersionUID = 1L;

    protected Condition _condition;
    protected transient StreamAlignmentIfc _alignment;
    protected String _streamAlignmentName;

    public AbstractStudyIfcManager()
    {
    }

    /** @return the alignment, resolved by name through the project the first time */
    public StreamAlignmentIfc getAlignment()
    {
        Project project = getProject();
        if (_alignment == null && _streamAlignmentName != null && project != null)
        {
            _alignment = (StreamAlignmentIfc) project.getManager(_streamAlignmentName,
                StreamAlignmentContainer.class);
        }
        return _alignment;
    }

    /** A change of the watched condition marks this manager modified, so it gets saved. */
    @Override
    public void modifiedStateChanged(Object source, boolean modified)
    {
        if (modified && source != null && source == _condition)
        {
            setModified(true);
        }
    }

    @Override
    protected boolean loadDocument(Document document)
    {
        if (document == null)
        {
            return true;
        }
        Element root = document.getRootElement();
        if (!loadRootElement(root, getClass().getSimpleName()))
        {
            return false;
        }
        _streamAlignmentName = root.getAttributeValue("StreamAlignment");
        _alignment = null;
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        Element root = newRootElement(getClass().getSimpleName());
        StreamAlignmentIfc alignment = getAlignment();
        if (alignment != null && alignment.getName() != null)
        {
            root.setAttribute("StreamAlignment", alignment.getName());
        }
        return writeXMLFile(new Document(root), file);
    }
}

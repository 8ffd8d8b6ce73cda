/** Stand-in for the framework's stream alignment manager. */
package com.rma.model;

import com.rma.io.RmaFile;

import hec.map.streamAlignment.StreamAlignmentIfc;

import org.jdom.Document;

/**
 * A named alignment kept in a small XML file (root StreamAlignmentContainer with Name and
 * Description attributes).
 */
public class StreamAlignmentContainer extends AbstractXMLManager implements StreamAlignmentIfc
{
    private static final long serialVersionUID = 1L;

    private static final String ROOT = "StreamAlignmentContainer";

    public StreamAlignmentContainer()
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

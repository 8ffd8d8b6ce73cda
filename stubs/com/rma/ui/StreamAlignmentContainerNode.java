/** Stand-in for the framework's project tree container of the stream alignments. */
package com.rma.ui;

import com.rma.model.StreamAlignmentContainer;

/** The framework's project tree container of the stream alignments. */
public class StreamAlignmentContainerNode extends ProjectTreeNode
{
    public StreamAlignmentContainerNode()
    {
        super("Stream Alignments", StreamAlignmentContainer.class);
    }
}

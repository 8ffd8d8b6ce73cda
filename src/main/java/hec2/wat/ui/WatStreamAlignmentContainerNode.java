package hec2.wat.ui;

import com.rma.ui.StreamAlignmentContainerNode;

import hec2.wat.model.WatProject;

/**
 * The WAT project's container of the stream alignments.
 */
public class WatStreamAlignmentContainerNode extends StreamAlignmentContainerNode
{
    /**
     * @param project the project shown; the window finds the alignments in it by their type
     */
    public WatStreamAlignmentContainerNode(WatProject project)
    {
        super();
    }
}

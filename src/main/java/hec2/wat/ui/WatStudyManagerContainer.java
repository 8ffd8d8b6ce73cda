package hec2.wat.ui;

import hec2.watershed.ui.StudyManagerContainer;

/**
 * The WAT project's container of the study managers (conditions and measures).
 */
public class WatStudyManagerContainer extends StudyManagerContainer
{
    public WatStudyManagerContainer()
    {
        super();
    }
}

package hec.model;

import java.util.List;

import org.jdom.Element;

/** Stand-in for the model library's holder of scalar outputters, saved to and loaded from XML. */
public interface ScalarOutputterContainer
{
    List<ScalarOutputter> getScalarOutputters();

    void setScalarOutputters(List<ScalarOutputter> outputters);

    boolean hasScalarOutputters();

    /** @return the outputters that need a time window, each given runTimeWindow */
    List<ScalarOutputter> getScalarOutputters(RunTimeWindow runTimeWindow);

    void loadOutputters(Element element);

    void saveOutputters(Element element);
}

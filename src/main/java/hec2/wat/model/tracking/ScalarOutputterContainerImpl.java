/*
 * Keeps an ordered list of scalar outputters and persists it to XML as children named
 * ScalarOutputter0, ScalarOutputter1 and so on, each carrying only the outputter's class name.
 * loadOutputters rebuilds the list by instantiating each named class through its no-argument
 * constructor and appending the result. Settings of an outputter beyond its class are not written
 * or read here. getScalarOutputters with a run time window returns the subset that needs a window,
 * after pushing the window into each of them.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ScalarOutputterContainerImpl
    implements ScalarOutputterContainer, Serializable
{
    
    private List<ScalarOutputter> _outputters;

    public ScalarOutputterContainerImpl()
    {
        _outputters = new ArrayList<ScalarOutputter>();
    }
    
    public void loadOutputters(Element dataElem)
    {
        if (dataElem != null)
        {
            // Children are read by consecutive index from 0, and the loop stops at the first
            // missing index, so with ScalarOutputter0, 1 and 3 present only the first two are
            // read.
            int outputterIdx = 1;
            Element outputterElem = dataElem.getChild("ScalarOutputter0");

            while (outputterElem != null)
            {
                ScalarOutputter outputter = null;
                // load the outputter data
                try
                {
                    outputter = createOutputter(outputterElem);
                    addOutputter(outputter);
                }
                catch (InstantiationException e)
                {
                    System.out.println("loadOutputters: Caught InstantiationException.\n"
                            + e.getLocalizedMessage());
                }
                catch (IllegalAccessException e)
                {
                    System.out.println("loadOutputters: Caught IllegalAccessException.\n"
                            + e.getLocalizedMessage());
                }
                catch (ClassNotFoundException e)
                {
                    System.out.println("loadOutputters: Caught ClassNotFoundException.\n"
                            + e.getLocalizedMessage());
                }

                outputterElem = dataElem.getChild("ScalarOutputter" + outputterIdx);
                outputterIdx++;
            }
        }

    }
    
    public void saveOutputters(Element dataElem)
    {
        List sots = getScalarOutputters();
        for (int i = 0; i < sots.size(); i++)
        {
            ScalarOutputter so = (ScalarOutputter) sots.get(i);
            // An existing child with the same name is reused, and only its Class attribute is set.
            Element elem = XMLUtilities.getOrCreateChild(dataElem, "ScalarOutputter" + i);
            setClassAttribute(elem, so);
        }
    }
    
    private void setClassAttribute(Element elem, ScalarOutputter outputter)
    {
        elem.setAttribute("Class", outputter.getClass().getName());
    }
    
    private void addOutputter(ScalarOutputter outputter)
    {
        // setScalarOutputters can install a null list, so it is recreated here before adding.
        if (_outputters == null)
        {
            _outputters = new ArrayList<ScalarOutputter>();
        }
        _outputters.add(outputter);
    }

    
    private ScalarOutputter createOutputter(Element outputterElem)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        ScalarOutputter outputter = null;
        String className = outputterElem.getAttributeValue("Class");
        Class<?> cls = Class.forName(className);
        // Needs a public no-argument constructor; the method returns null when the created object
        // is not a ScalarOutputter.
        Object obj = cls.newInstance();
        if (obj instanceof ScalarOutputter)
        {
            outputter = (ScalarOutputter) obj;
        }
        return outputter;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list affect this container.
     */
    public List<ScalarOutputter> getScalarOutputters()
    {
        return _outputters;
    }
    
    public void setScalarOutputters(List<ScalarOutputter> sotList)
    {
        _outputters = sotList;
    }
    
    
    public boolean hasScalarOutputters()
    {
        boolean hasOutputters = false;

        if (_outputters != null)
        {
            hasOutputters = !_outputters.isEmpty();
        }

        return hasOutputters;
    }

    public List<ScalarOutputter> getScalarOutputters(RunTimeWindow runTimeWindow)
    {
        List<ScalarOutputter> outputters = new ArrayList<ScalarOutputter>();
        if (_outputters != null)
        {
            for (ScalarOutputter so : _outputters)
            {
                if (so.needsTimeWindow())
                {
                    // The window is set on the stored outputter objects themselves, so it stays on
                    // them after this call.
                    so.setRunTimeWindow(runTimeWindow);
                    outputters.add(so);
                }
            }
        }
        return outputters;
    }

}

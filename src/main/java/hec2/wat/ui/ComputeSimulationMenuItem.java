package hec2.wat.ui;

import com.rma.client.Browser;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;

import javax.swing.JMenuItem;

/**
 * An entry of the window's recent-compute menu: labelled with its simulation's name, it
 * computes the simulation again when chosen.
 */
public class ComputeSimulationMenuItem extends JMenuItem
{
    private final WatSimulation _simulation;

    public ComputeSimulationMenuItem(WatSimulation simulation)
    {
        super(simulation.getName());
        _simulation = simulation;
        addActionListener(e -> ((WatFrame) Browser.getBrowserFrame()).computeRunAction(_simulation));
    }

    public WatSimulation getSimulation()
    {
        return _simulation;
    }
}

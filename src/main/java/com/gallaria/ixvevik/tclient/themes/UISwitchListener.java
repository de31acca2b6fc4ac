package com.gallaria.ixvevik.tclient.themes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Listens to UIManager: when the look and feel changes, the components under the given root are
 * given the new look's UI delegates.
 */
public class UISwitchListener implements PropertyChangeListener
{
    JComponent componentToSwitch;

    public UISwitchListener(JComponent c)
    {
        componentToSwitch = c;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if ("lookAndFeel".equals(e.getPropertyName()))
            SwingUtilities.updateComponentTreeUI(componentToSwitch);
    }
}

package com.gallaria.ixvevik.tclient;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Event queue that shows the wait cursor on the event's window while dispatching one event takes
 * longer than the given delay. A modal dialog opened while dispatching dispatches its own events
 * from inside the first one: the outer event is then waiting on the user, not working, so its
 * wait cursor is taken off and only the innermost dispatch is timed.
 */
public class WaitCursorEventQueue extends EventQueue
{
    int delay;
    Timer waitTimer = new Timer(true);
    /** One WaitTask per dispatch in progress, innermost last. Only the event thread changes it. */
    Vector dispatches = new Vector();

    public WaitCursorEventQueue(int delay)
    {
        this.delay = delay;
    }

    protected void dispatchEvent(AWTEvent event)
    {
        if (!dispatches.isEmpty())
            ((WaitTask) dispatches.lastElement()).finish();
        WaitTask task = new WaitTask(event.getSource());
        dispatches.add(task);
        waitTimer.schedule(task, delay);
        try
        {
            super.dispatchEvent(event);
        }
        finally
        {
            dispatches.remove(task);
            task.finish();
        }
    }

    /**
     * Runs on the timer thread when the dispatch is still going after the delay.
     */
    static class WaitTask extends TimerTask
    {
        Object source;
        Window window;
        Cursor oldCursor;
        boolean done = false;

        WaitTask(Object source)
        {
            this.source = source;
        }

        public synchronized void run()
        {
            if (done)
                return;
            if (source instanceof Window)
                window = (Window) source;
            else if (source instanceof Component)
                window = SwingUtilities.getWindowAncestor((Component) source);
            else
                window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            if (window == null)
                return;
            oldCursor = window.getCursor();
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        synchronized void finish()
        {
            if (done)
                return;
            done = true;
            cancel();
            if (oldCursor != null)
                window.setCursor(oldCursor);
        }
    }
}

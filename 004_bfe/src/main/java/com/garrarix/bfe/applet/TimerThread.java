/*
 * Runs a daemon thread that sleeps for the given number of minutes and then calls its listener's
 * tick, forever. Interrupts and any exception from tick are swallowed, so the loop goes on until
 * the thread is stopped or the VM exits.
 */
package com.garrarix.bfe.applet;

public class TimerThread extends Thread
{
    static final long MSEC_PER_MINUTE = 60000;
    private TimerListener m_listener;
    private long m_interval;
    
    public TimerThread(String threadName, TimerListener listener, long minutes)
    {
        super(threadName);
        m_listener = listener;
        // For example, 15 minutes gives 15 * 60000 = 900000 ms; a zero interval makes tick run
        // back to back.
        m_interval = minutes * MSEC_PER_MINUTE;
        setDaemon(true);    // make it non-essential for the VM
    }
    
    public void run()
    {
        while (true)
        {
            // wait just a bit
            try
            {
                sleep(m_interval);
            }
            catch (InterruptedException e)
            {
            }
            
            try
            {
                m_listener.tick();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    interface TimerListener
    {
		void tick();
   }
}

/*
 * Runs a daemon thread that sleeps the given interval and then calls the listener's tick, over and
 * over. Interrupts and Exceptions from tick don't stop the loop.
 */
package com.garrarix.bfe.webtop.client.communication;

/**
 * Generic, flexible thread that periodically notifies a timer listener.
 */

public class TimerThread extends java.lang.Thread {

	public interface TimerListener {
		void tick();
	}
	
	private long m_interval;
	private TimerListener m_listener;

    public TimerThread( String name, TimerListener listener, long secondsInterval ) {
		super(name);
		m_listener = listener;
		// The interval is converted from seconds to milliseconds, so 15 gives 15000.
		m_interval = secondsInterval*1000; 
		setDaemon(true);
    }		
    
    public void run(){
		while (true){
			try {
		    	sleep(m_interval);
			} catch (InterruptedException ex) {	}

			try {
				m_listener.tick();
			} catch (Exception ex) { }
		}
    }
	
}

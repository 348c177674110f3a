/*
 * Hands log4j events to Router on a background thread so that append never waits on routing.
 * activateOptions must run before append or close because it creates the bounded queue, looks up
 * the router and starts the daemon Dispatcher. append stamps each event and offers it to the
 * queue, and Dispatcher takes events off in order and passes each to handleLogEvent. close stops
 * the dispatcher by setting its flag and interrupting it.
 */
package com.braterio.logfaces.server.log4j;

import com.braterio.logfaces.server.Router;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class LfsInternalAppender extends AppenderSkeleton
{
	private BlockingQueue<LoggingEvent>	queue;
	private Dispatcher					dispatcher;
	private boolean						locationInfo	= false;
	private String						hostName		= "localhost";
	private Router						router;
	
	public LfsInternalAppender()
	{
		super(true);
	}
	
	public LfsInternalAppender(boolean isActive)
	{
		super(isActive);
	}
	
	public void activateOptions()
	{
		try
		{
			// Holds at most 100 events, and the fair flag serves blocked threads in arrival order.
			queue = new ArrayBlockingQueue<LoggingEvent>(100, true);
			router = Router.getInstance();
			
			dispatcher = new Dispatcher();
			dispatcher.setName("LfsInternalAppenderDispatcher");
			dispatcher.setDaemon(true);
			dispatcher.start();
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			// ignore: the events keep the host name "localhost"
		}
	}
	
	public synchronized void append(LoggingEvent event)
	{
		try
		{
			// These getters copy the NDC, thread name and MDC from the calling thread into the
			// event before another thread reads it.
			event.getNDC();
			event.getThreadName();
			event.getMDCCopy();
			
			if (locationInfo)
			{
				event.getLocationInformation();
			}
			
			event.setProperty("application", "LFS");
			event.setProperty("hostname", hostName);
			
			// With a zero wait, a full queue drops the event at once instead of blocking the
			// logging thread.
			queue.offer(event, 0, TimeUnit.MILLISECONDS);
		}
		catch (Exception ex)
		{
			// ignore
		}
	}
	
	public boolean requiresLayout()
	{
		return false;
	}
	
	public void setLocationInfo(boolean locationInfo)
	{
		this.locationInfo = locationInfo;
	}
	
	public synchronized void close()
	{
		dispatcher.interrupted = true;
		dispatcher.interrupt();
	}
	
	class Dispatcher extends Thread
	{
		boolean	interrupted	= false;
		
		public void run()
		{
			while (!interrupted)
			{
				try
				{
					LoggingEvent event = queue.take();
					router.handleLogEvent(event);
				}
				catch (InterruptedException e1)
				{
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

package org.apache.log4j.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**<!----------------------------------------------------------------------------->
 * Sends logging events to an LCD display server over a socket.
 * You can control the priority of the LCD screen via setPriority.
 * <!--------------------------------------------------------------------------->*/

public class LCDAppender extends AppenderSkeleton {

	/**<!------------------------------------------------------------------------->
	 * Creates a new LCDAppender object.
	 * <!--------------------------------------------------------------------------*/

	public LCDAppender() {
	}


	/**<!------------------------------------------------------------------------->
	 * Creates a new LCDAppender object.
	 * @param layout Layout used to format output.
	 * <!--------------------------------------------------------------------------*/

	public LCDAppender( Layout layout ) {
		// Sets the inherited layout field directly.
		super.layout = layout;
	}


	/**<!------------------------------------------------------------------------->
	 * Closes the appender.
	 * Closes the connection to the display server.
	 * <!--------------------------------------------------------------------------*/

	public void close( ) {
		if( sh != null ) {
			// Closing the socket makes a readLine blocked in run throw. That exception is logged
			// at the catch in run.
			sh.finalize();
		}
	}


	/**<!------------------------------------------------------------------------->
	 * Appends the formatted event to the display queue.
	 * @param le Event to append to the log.
	 * <!--------------------------------------------------------------------------*/

	public void append( LoggingEvent le ) {
		// Events are dropped until activateOptions has connected and a layout is set.
		if( super.layout != null && sh != null ) {
			sh.send( super.layout.format( le ) );
		}
	}


	/**<!------------------------------------------------------------------------->
	 * Returns true, the appender requires a layout.
	 * @return Always returns true.
	 * <!--------------------------------------------------------------------------*/

	public boolean requiresLayout( ) {
		return true;
	}


	/**<!------------------------------------------------------------------------->
	 * Activates settings for this appender.
	 * <!--------------------------------------------------------------------------*/

	public void activateOptions( ) {
		try {
			// Connects synchronously. On failure sh stays null, so append drops every event. host,
			// port and priority are copied here, so setters called later have no effect on this
			// handler.
			sh = new SocketHandler( this, host, port, priority );
			// The protocol exchange runs on the handler thread, not on the caller's.
			sh.start( );
		} catch( Exception ex ) {
			LogLog.error( "Exception in LCDAppender::activateOptions", ex );
		}
	}

	/** gets the port.
	 * @return Port number
	 */
	public int getPort() { return port; }

	/** sets the port to given value.
	 * @param newport New value of property port.
	 */
	public void setPort( int newport ) { port = newport; }

	/** gets the host.
	 * @return Host
	 */
	public String getHost() { return host; }

	/** sets the host to given value.
	 * @param newhost New value of property host.
	 */
	public void setHost( String newhost ) { host = newhost; }

	/** gets the priority.
	 * @return Priority
	 */
	public int getPriority() { return priority; }

	/** sets the priority to given value.
	 * @param newpriority New value of property priority.
	 */
	public void setPriority( int newpriority ) { priority = newpriority; }


	/**<!------------------------------------------------------------------------->
	 * Asks the socket handler to stop.
	 * <!--------------------------------------------------------------------------*/

	public void finalize( ) {
		// Only asks the thread to stop; the socket stays open until close.
		if( sh != null ) {
			sh.queryStop( );
		}
	}

	protected SocketHandler sh = null;
	protected int			port = 13666;
	protected String 		host = "localhost";
	protected int 			priority = 128;

	protected static class SocketHandler extends Thread {
		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Creates a new SocketHandler object and connects to the display server.
		 * <!--------------------------------------------------------------------------*/

		public SocketHandler( LCDAppender appender, String host, int port, int prio ) throws java.io.IOException {
			this.appender 					= appender;
			done 					= false;
			_socket 				= null;
			// Overwritten by prio below.
			_prio 					= 128; //default priority
			_out 					= null;
			_in 					= null;
			queue = new ConcurrentLinkedDeque( );
			img = new LinkedList( );
			// Defaults used until the greeting reports the display size.
			width 					= 16;
			height 					= 2;

			_prio 					= prio;
			_socket 				= new Socket( host, port ); //socket connect
			_out 					= new PrintWriter( _socket.getOutputStream( ) ); //writer
			_in 					= new BufferedReader(
										new InputStreamReader(
											_socket.getInputStream( ) ) ); //reader
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Stops the handler and closes the connection.
		 * <!--------------------------------------------------------------------------*/

		public void finalize( ) {
			done = true;
			try {
				_socket.close( );
			} catch( Exception ex ) {
			}
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Queues a string for the target server.
		 * <!--------------------------------------------------------------------------*/

		public void send( String msg ) {
			queue.add( msg );
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Runs the handler.  Adds its screen and starts sending its strings to the
		 * target server.
		 * <!--------------------------------------------------------------------------*/

		public void run( ) {
			try {
				int good = 0;
				// The greeting must come before the rows are built, because its reply can change
				// height, and img and the widgets are sized from it.
				sendCommand( "hello", "connect" );
				sendCommand( "screen_add log4j_s" );
				sendCommand( "screen_set log4j_s priority " + _prio );

				for( int i = 0; i < height; i++ ) {
					img.add( "" );
					// Widget names s0 to s(height-1) must match the names used in widget_set
					// below.
					sendCommand( "widget_add log4j_s s" + ( i ) + " scroller" );
				}

				while( done == false ) {
					boolean gotone = false;

					// Drains every queued message before redrawing, so after a burst only the last
					// height messages reach the display.
					while( queue.size() > 0 ) {
						gotone = true;

						String msg = sanitize( (String)queue.removeFirst( ) );
						// Each message shifts the rows up one: the oldest row drops off and the
						// new text becomes the bottom row. img keeps exactly height entries.
						img.removeFirst( );
						img.add( msg );
					}

					// Redraws only if this pass took at least one message.
					for( int i = 0; gotone == true && i < height; i++ ) {
						// Example with width 20, row 0: "widget_set log4j_s s0 1 1 20 1 h 1
						// 'text'". The text is quoted, and sanitize strips single quotes and line
						// feeds so it stays one argument on one line.
						sendCommand( "widget_set log4j_s s" + ( i ) + " 1 " + ( i + 1 ) + " " + ( width ) + " " + ( i + 1 ) + " h 1 '" + img.get( i ) + "'" );
					}

				}

			} catch( java.io.IOException ex ) {
				LogLog.error( "Exception in LCDAppender::SocketHandler::run", ex );
			}


		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Sends a command and waits for a success reply.
		 * <!--------------------------------------------------------------------------*/

		public void sendCommand( java.lang.String cmd ) throws java.io.IOException {
			sendCommand( cmd, "success" );
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Sends a command and waits for a reply starting with the expected result.
		 * A "bye" reply or the end of the stream stops the handler; a "connect"
		 * reply updates the display size.
		 * <!--------------------------------------------------------------------------*/

		public void sendCommand( java.lang.String cmd, String expectedResult ) throws java.io.IOException {
			String str = "";
			_out.println( cmd );
			_out.flush( );
			while( done == false ) {
				str = _in.readLine( );

				// End of stream or "bye" sets done. That ends run's loop, and later commands are
				// still written but no reply is read. Lines that match neither are skipped while
				// waiting.
				if( str == null || str.startsWith( "bye" ) ) {
					done = true;
					break;
				} else
					if( str.startsWith( expectedResult ) ) { //got an expected string

						// Only the greeting reply carries the display size.
						if( str.startsWith( "connect" ) ) { //the greeting
							updateWidthAndHeight( str );
						}

						break;
					}

			}
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Parses the wid and hgt parameters and updates the size properties of the
		 * handler.
		 * <!--------------------------------------------------------------------------*/

		public void updateWidthAndHeight( java.lang.String str ) throws java.io.IOException {
			int pos = 0;
			// " wid " is five characters, so pos + 5 is where the number starts. For example,
			// "connect ... wid 20 hgt 4 ..." gives width 20 and height 4. If a key is missing, the
			// size set in the constructor stays.
			if( ( pos = str.indexOf( " wid " ) ) >= 0 ) {
				width = scanValue( str.substring( pos + 5 ) );
				if( width < 2 )
					width = 2;
			}

			if( ( pos = str.indexOf( " hgt " ) ) >= 0 ) {
				height = scanValue( str.substring( pos + 5 ) );
				// Height is kept within 2 to 100. Width only has a lower bound of 2.
				if( height > 100 )
					height = 100;
				if( height < 2 )
					height = 2;
			}

		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Scans a series of numerics and returns the int value.
		 * <!--------------------------------------------------------------------------*/

		public int scanValue( java.lang.String str ) {
			int pos = 0;
			int ret = 0;
			boolean skip = true;

			// Skips leading spaces and stops at the first non-digit. With no digits it returns 0,
			// which the callers raise to 2.
			while( pos < str.length( ) ) {
				char ch = str.charAt( pos++ );
				if( skip == true && ch == ' ' )
					continue;

				if( ch < '0' || ch > '9' )
					break;

				skip = false;
				ret *= 10;
				ret += ch - '0';
			}
			return ret;
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Removes LF, NUL and single quotes from the strings.
		 * <!--------------------------------------------------------------------------*/

		public String sanitize( java.lang.String str ) {
			StringBuffer ret = new StringBuffer();

			for( int i = 0; i < str.length( ); i++ ) {
				char ch = str.charAt( i );
				if (ch != '\n' && ch != '\'' && ch != '\0')
					ret.append(ch);
			}

			return ret.toString();
		}

		//----------------------------------------------------
		/**<!------------------------------------------------------------------------->
		 * Asks the thread to stop.
		 * <!--------------------------------------------------------------------------*/

		public void queryStop( ) {
			done = true;
		}

		//----------------------------------------------------
		//Fields
		//----------------------------------------------------

		private final LCDAppender appender;

		protected volatile boolean done;
		protected Socket _socket;
		protected int _prio;
		protected PrintWriter _out;
		protected BufferedReader _in;
		protected ConcurrentLinkedDeque queue;
		protected LinkedList img;
		protected int width;
		protected int height;
	}
}
// end of file

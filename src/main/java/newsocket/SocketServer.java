/*
 * Listens on the configured port with a backlog of 5, on every interface when the host setting is
 * empty or on that address otherwise. Each accepted socket gets its own SocketServerClient daemon
 * thread, and all of them share one syncobj lock. The accept loop wakes every 200 ms to check the
 * FrontEnd interrupt flag. When the loop ends, through that flag or an I/O error, the finally
 * block waits for the client threads, closes the listening socket and posts an EDTTask with err to
 * the Swing event thread.
 */
package newsocket;

import data.Settings;

import gui.CommonResources;
import gui.EDTTask;
import gui.FrontEnd;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import util.MyThreadUncaughtExceptionHandler;

public class SocketServer extends Thread
{
	JFrame parent;
	FrontEnd frontEnd;
	/**
	 * Holds the started client threads; verifyNotAlive prunes the finished ones.
	 */
	ArrayList clientReqs = new ArrayList();
	String err;
	ServerSocket serverSocket = null;
	String end;
	CommonResources cRes;
	
	boolean userselect = false;
	boolean runslaves = false;
	
	/**
	 * Passed to every client thread, so that only one request at a time is handled and answered.
	 */
	Object syncobj;
	
	public SocketServer( String end, JFrame parent, CommonResources cRes )
	{
		this.parent = parent;
		this.frontEnd = (FrontEnd) parent;
		this.err = "";
		this.syncobj = new Object();
		this.end = end;
		this.cRes = cRes;
		
		super.setUncaughtExceptionHandler( new MyThreadUncaughtExceptionHandler( cRes ) );
	}
	
	public void run()
	{
		Settings sd = cRes.getCommonSettingsData();
		
		try
		{
			if( sd.getSockHost().equals( "" ) ) 
			{
				serverSocket = new ServerSocket( sd.getSockPort(), 5 );
			}
			else
			{
				serverSocket = new ServerSocket( sd.getSockPort(), 5, InetAddress.getByName( sd.getSockHost() ) );
			}
			
			Socket socket = null;
			SocketServerClient serverReq;
			
			while( true )
			{
				if( FrontEnd.getInterruptedFlag() )
				{
					// Marks a user-requested stop, so err may stay empty when the finally block
					// runs.
					userselect = true;
					return;
				}
				serverSocket.setSoTimeout( 200 );
				socket = null;
				serverReq = null;
				try
				{
					//waits up to 200 msecs for a client connection
					socket = serverSocket.accept();
					
					try{
						serverReq = new SocketServerClient( parent, socket, cRes, syncobj );
					}
					catch( IOException ioe1 )
					{
						// The socket is closed and the error is shown on the status bar, and the
						// loop keeps accepting.
						this.closeConnect( socket );
						frontEnd.getStatusBar().setEMessage( getSMessage( ioe1 ) );
						continue;
					}
					serverReq.setDaemon( true );
					serverReq.start();			 //start polling thread
					clientReqs.add( serverReq ); 
				}
				catch( InterruptedIOException ie )
				{
					socket = null;
					serverReq = null;
				}
				catch( IOException ioe )
				{
					// Any other I/O error leaves the loop and is turned into err by the outer
					// handler.
					throw ioe;
				}
			}//while( true )	
		}
		catch( IOException ioe )
		{
			err = "Socket Connection Error:\n" + getSMessage( ioe );
			return;
		}
		finally
		{
			//wait up to 10 secs for the client threads to finish
			verifyNotAlive();
			this.closeConnect( serverSocket );
			assert userselect || !err.equals("");
			SwingUtilities.invokeLater(
					new EDTTask( err, "servemasters", runslaves, cRes.getRuntimeData(), cRes ) );
		}	
		
	}
	private String getSMessage( Exception ie )
	{
		if( ie.getMessage() != null )
			return ie.getMessage();
		return "";
	}
	
	/**
	 * Closes a ServerSocket or a Socket, ignores null or any other object, and swallows close
	 * errors.
	 */
	private synchronized void closeConnect( Object obj1 )
	{
		try{
			if( obj1 != null )
			{
				if( obj1 instanceof ServerSocket )
					((ServerSocket)obj1).close();
				else if( obj1 instanceof Socket )
					((Socket)obj1).close();
			}
		}
		catch( IOException ie ){}

	}
	
	/**
	 * Drops finished client threads until none remain, giving up about 10000 ms after entry.
	 */
	private void verifyNotAlive()
	{						
		long timeNow = System.currentTimeMillis();
		long timeStart = System.currentTimeMillis();
		
		SocketServerClient serverClient = null;
		
		while( timeNow <= timeStart + 10000 )
		{
			// Each pass removes dead threads and checks again. For example, with two threads of
			// which one has ended, the first pass leaves one entry, and passes repeat until that
			// thread ends or 10000 ms pass.
			Iterator it = clientReqs.listIterator();
			if( !it.hasNext() )
				break;
			while( it.hasNext() )
			{
				serverClient = (SocketServerClient) it.next();
				if( !serverClient.isAlive() )
					it.remove();
			}
			timeNow = System.currentTimeMillis();
		}
		return;
	}
	
	private void interruptClients()
	{
		Iterator it = clientReqs.listIterator();
		while( it.hasNext() )
			((SocketServerClient) it.next()).interrupt();
	}
}//end of class

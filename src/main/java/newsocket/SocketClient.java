/*
 * Connects to the configured port on localhost and keeps writing a four-byte buffer and reading a
 * reply, in one-second read slices, until it is interrupted, the peer closes or an I/O error
 * occurs. The reason is left in err, and the finally block closes the socket and streams and posts
 * an EDTTask carrying err to the Swing event thread.
 */
package newsocket;

import gui.CommonResources;
import gui.EDTTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SocketClient extends Thread
{
	JFrame parent;
	String end;
	Socket client;
	byte[] data = new byte[10];
	InputStream inStream;
	OutputStream outStream;
	Socket sock;
	boolean closed = false;
	String err = null;
	CommonResources cRes;
	boolean userselect = false;
	boolean runslaves = false;
	

	public SocketClient( String end, JFrame parent, CommonResources cRes )
	{
		this.end = end;
		this.parent = parent;
		this.inStream = null;
		this.outStream = null;
		this.sock = null;
		this.cRes = cRes;
	}
	
	public void run()
	{
		// The same array is the read buffer, so bytes received overwrite its front and are written
		// out on the next pass.
		byte[] poll = new byte[] { 0x03, 0x04, 0x05, 0x06 };
		int  rv = 0;

		try
		{
			sock = new Socket( "localhost", cRes.getCommonSettingsData().getSockPort() );
			inStream = sock.getInputStream();
			outStream = sock.getOutputStream();
	
			while( true )
			{
				rv = 0;
				if( isInterrupted())
					throw new InterruptedIOException();
	
				// rv was reset just above, so the whole four-byte buffer is always sent.
				if( rv != 0 )
					outStream.write(poll, 0, rv);
				else
					outStream.write(poll);
	
				rv = 0;
				while( true )
				{
					// A read that waits 1000 ms throws SocketTimeoutException, which is an
					// InterruptedIOException, so it is caught below and the interrupt flag is
					// rechecked.
					sock.setSoTimeout(1000);
					try
					{
						rv = inStream.read(poll);
						if( rv > 0 )
							break;
						if( rv == (-1))
							closed = true;
					}
					catch (InterruptedIOException te)
					{
						if( isInterrupted())
							throw new InterruptedIOException();
					}
					if( closed )
					{
						err = "Other end closed";
						return;
					}
				}
			}
		}
		catch (InterruptedIOException ie)
		{
			err = "Disconnecting as requested";
		}
		catch (IOException ie)
		{
			if( ie.getMessage() != null )
			{
				err = ie.getMessage();
				return;
			}
			err = "";
		}
		finally
		{
			try
			{
				if( sock != null )
					sock.close();
				if( inStream != null )
					inStream.close();
				if( outStream != null )
					outStream.close();

				assert userselect || err != null;
				SwingUtilities.invokeLater(
					new EDTTask( err, "servemasters", runslaves, cRes.getRuntimeData(), cRes ) );
			}
			catch (IOException ignore)
			{
			}
		}

	}//run()

	
}//end of class

/*
 * Serves Modbus requests on one accepted socket, which is wrapped in a SocketConnection and a
 * ModbusChannel whose packet framing comes from the settings. Its loop receives a request, then,
 * under the lock it shares with the other connections, passes it to the multi-slave handler and
 * sends the answer. It stops when interrupted, when the FrontEnd flag is set or on an I/O error,
 * and always closes the socket on the way out.
 */
package newsocket;

import gui.CommonResources;
import gui.FrontEnd;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

import javax.swing.JFrame;

import uk.co.wingpath.io.Connection;
import uk.co.wingpath.io.SocketConnection;
import uk.co.wingpath.modbus.AsciiPacketType;
import uk.co.wingpath.modbus.ModbusChannel;
import uk.co.wingpath.modbus.ModbusException;
import uk.co.wingpath.modbus.ModbusRequest;
import uk.co.wingpath.modbus.ModbusResponse;
import uk.co.wingpath.modbus.PacketType;
import uk.co.wingpath.modbus.RtuPacketType;
import uk.co.wingpath.modbus.TcpPacketType;

import util.MyThreadUncaughtExceptionHandler;

public class SocketServerClient extends Thread
{
	JFrame parent;
	Socket client;
	
	ModbusChannel modbusChannel;
	PacketType modbusPacketType;
	Connection modbusConnection;
	
	CommonResources cRes;
	
	Object syncobj;
	
	public SocketServerClient( JFrame parent, Socket client, CommonResources cRes, Object syncobj ) throws IOException
	{
		this.parent = parent;
		this.client = client;
		this.cRes = cRes;
		this.syncobj = syncobj;
		
		modbusPacketType = getModbusPacketType();
		try
		{
			modbusConnection = new SocketConnection( client );
		}
		catch( IOException ioe )
		{
			throw ioe;
		}
		
		modbusChannel = new ModbusChannel( modbusConnection, modbusPacketType, true, null );
//		 Set up the new modbus channel.
		modbusChannel.setTracer( cRes.getTracer() );
		
		super.setUncaughtExceptionHandler( new MyThreadUncaughtExceptionHandler( cRes ) );
	}
	
	private PacketType getModbusPacketType()
	{
		// Matching is exact and case-sensitive, so a setting of "tcp" ends in an
		// IllegalArgumentException, which leaves the constructor as an unchecked exception.
		String packetType = cRes.getCommonSettingsData().getPacketType();		
		if( packetType.equals("TCP"))
			return new TcpPacketType();
		else if( packetType.equals("RTU") )
			return new RtuPacketType();
		else if( packetType.equals("ASCII") )
			return new AsciiPacketType();
		else
			throw new IllegalArgumentException( "Unknown Packet" + packetType );
	}	
	
	public void run()
	{			
		try
		{			
			while( true )
			{
				// Both stop signals are checked only between requests, after receiveRequest
				// returns or throws InterruptedIOException.
				if( isInterrupted() || FrontEnd.getInterruptedFlag() )
					break;
				
				try
				{
					// The lock is taken once a request has arrived, so other connections are
					// answered while this one waits.
					ModbusRequest request = modbusChannel.receiveRequest();
					synchronized( syncobj )
					{
						ModbusResponse response;
						try
						{
							response = cRes.getSlaveSettingsData().getModbusMultiSlave().handleRequest( request );
						}
						catch( ModbusException e )
						{
							// A ModbusException from the handler is turned into a Modbus error
							// response for the same request, so the client still gets a reply.
							response = request.errorResponse( e );
						}
						modbusChannel.send( response );
					}
				}
				catch( InterruptedIOException ignore ){}
			}// end while
		}//end try
		catch( InterruptedException ignore ){}
		catch( IOException e ){}
		finally
		{
			closeConnect( client );
		}
		return;
	}
	
	/**
	 * Errors while closing are swallowed, since the thread is ending anyway.
	 */
	private synchronized void closeConnect( Socket socket )
	{
		try{
			if( socket != null )
				socket.close();
		}
		catch( IOException ie ){}
	}

	
}//end of class

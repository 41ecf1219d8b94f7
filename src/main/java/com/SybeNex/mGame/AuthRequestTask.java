/*
 * Runs on a worker thread to send one 0x3a-byte auth query built from the stored account name and
 * password, then reads one length-prefixed reply of at most 256 bytes. It tries the
 * comma-separated server hosts in order, with the first host replaced by a cached or freshly
 * resolved address. Results go back through owner.onResponse: the reply bytes on success, or null
 * on a connect, read, size or other failure. The force flag passes through unchanged.
 */
package com.SybeNex.mGame;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class AuthRequestTask implements Runnable {
	private final boolean force;
	final RealNameAuth owner;
	
	AuthRequestTask( RealNameAuth owner, boolean force )
	{
		this.owner = owner;
		this.force = force;
	}
	
	@Override
	public final void run()
	{
		Socket socket = null;
		try {
			// Layout: total length at 0, command id at 4, account name at 6 and password at 0x28,
			// which leaves 34 bytes for the name and 18 for the password.
			byte[] request = new byte[0x3a];
			GameSocketThread.writeIntLE( 0x3a, request, 0 );
			GameSocketThread.writeCharLE( '\uf011', request, 4 );  //命令ID
			GameSocketThread.writeUnicodeString( ServerConnection.accountName, request, 6 );
			GameSocketThread.writeUnicodeString( ServerConnection.accountPassword, request, 0x28 );
			String[] hosts = ServerConnection.serverHost.split( "," );
			//hosts[0]替换为解析后的IP地址
			String hostname = hosts[0];
			byte[] ipAddr = GameSocketThread.loadRecord( hostname );
			if( ipAddr != null ) {
				hosts[0] = GameSocketThread.readAsciiString( ipAddr, 0 );
				// A cached address is kept only if it also appears among the fallback hosts;
				// otherwise the name is resolved again and the cache entry is saved with null.
				boolean contains = false;
				for( int i = 1; i < hosts.length; )
				{
					if( hosts[i].equalsIgnoreCase( hosts[0] ) ) {
						contains = true;
						break;
					}
					i++;
				}
				if( !contains ) {
					hosts[0] = GameSocketThread.resolveHost( hostname );
					// If resolution fails, the first fallback host takes its place, so a host list
					// with one entry throws here and reports null through the catch.
					if( hosts[0] == null ) {
						hosts[0] = hosts[1];
					}
					GameSocketThread.saveRecord( hostname, null );
				}
			}
			else {
				hosts[0] = GameSocketThread.resolveHost( hostname );
				if( hosts[0] == null ) {
					hosts[0] = hosts[1];
				}
			}
			InputStream in = null;
			OutputStream out = null;
			boolean connected = false;
			for( int i = 0; i < hosts.length; i++ ) {
				// Fallback entries equal to the first host are skipped because that address was
				// already tried.
				if( i > 0 && hosts[i].equalsIgnoreCase( hosts[0] ) ) {
					continue;
				}
				try {
					if( socket != null ) {
						socket.close();
						if( in != null ) {
							in.close();
						}
						if( out != null ) {
							out.close();
						}
					}
					socket = new Socket();
					socket.connect(
							new InetSocketAddress( hosts[i], ServerConnection.serverPort ), 30000 );
					socket.setTcpNoDelay( true );
					in = socket.getInputStream();
					out = socket.getOutputStream();
					connected = true;
					break;
				}
				catch( Exception ex ) {
					// If the last host fails and is not the raw hostname, it is replaced by that
					// hostname and tried once more; i-- makes the loop repeat the same index.
					if( i == hosts.length - 1 && !hosts[i].equalsIgnoreCase( hostname ) ) {
						//还原
						hosts[i] = hostname;
						i--;
					}
				}
			}
			if( !connected ) {
				owner.onResponse( null, force );
				return;
			}
			out.write( request );
			out.flush();
			byte[] buffer = new byte[256];
			int len = 0;
			int bufLen = buffer.length;
			boolean headered = false;
			int r = 0;
			// Reads until the total length declared in the first four bytes is reached; that
			// length counts the header, so a declared 80 stops after 80 bytes.
			while( len < bufLen ) {
				r = in.read( buffer, len, (bufLen - len) );
				if( r == -1 ) {  //断开
					socket.close();
					in.close();
					out.close();
					owner.onResponse( null, force );
					return;
				}
				len += r;
				if( !headered && len >= 4 ) {
					headered = true;
					bufLen = GameSocketThread.readIntLE( buffer, 0 );
					// A declared length above 256 cannot fit the buffer, so the reply is reported
					// as null.
					if( bufLen > buffer.length ) {
						socket.close();
						in.close();
						out.close();
						owner.onResponse( null, force );
						return;
					}
				}
				if( len >= bufLen ) {
					break;
				}
			}
			owner.onResponse( buffer, force );
			socket.close();
			in.close();
			out.close();
		}
		catch (Exception exception) {
			exception.printStackTrace(System.err);
			if( socket != null ) {
				try {
					socket.close();
				}
				catch( Exception ignored ) {
				}
			}
			owner.onResponse( null, force );
		}
	}
}

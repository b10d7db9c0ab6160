package br.ufsc.das.romulo.simcontinuo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ClienteUDP
{
  public static void main( String[] args )
  {
    DatagramSocket socket = null;
		int hostPort;

		if( args.length > 0 )
			hostPort = Integer.valueOf(args[0]);
		else
			hostPort = 14545;

    try
		{
      socket = new DatagramSocket();
			InetAddress hostAddress = InetAddress.getByName("localhost");

      BufferedReader userData = new BufferedReader( new InputStreamReader( System.in ));

      while( socket != null )
			{
        System.out.println( "Digite mensagem:" );
        String userString = userData.readLine();

        // End of input or an empty line ends the client.
        if( ( userString == null ) || userString.equals( "" ))
        	break;
        // Encoded with the platform default charset.
        byte[] sendbuf = userString.getBytes();
        DatagramPacket sendPacket = new DatagramPacket(sendbuf, sendbuf.length, hostAddress, hostPort);
        System.out.println( "Vai enviar mensagem ..." );
        socket.send( sendPacket );

        System.out.println( "Vai receber mensagem ... " );
        // Replies longer than 512 bytes are cut off.
        DatagramPacket recvPacket = new DatagramPacket( new byte[ 512 ], 512 );

        // Admit at most 10 sec of waiting time for reception
        socket.setSoTimeout( 10000 );
        // With no reply within the timeout, SocketTimeoutException (an IOException) ends the loop.
        socket.receive( recvPacket );

        System.out.println( "Mensagem recebida:" );
        System.out.write( recvPacket.getData(), 0, recvPacket.getLength() );
        System.out.println( "\n<<fim>>\n" );
      }
    }
    catch( SocketException se )
    {
      System.out.println( "Error in SimpleDatagramClient: " + se );
    }
    catch( IOException ioe )
    {
      System.out.println( "Error in SimpleDatagramClient: " + ioe );
    }
  }
}

/*
 * Sends each line typed on standard input as one UDP datagram to the local host and prints the
 * reply. The port comes from the first argument and defaults to 4545, the same default the heater
 * simulation uses.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ClienteUDP {
    
    public static void main(String args[]) {
        DatagramSocket socket = null;
        int hostPort;
        if (args.length > 0) {
            hostPort = Integer.parseInt(args[0]);
        } else {
            hostPort = 4545;
        }

        try {
            socket = new DatagramSocket();

            // Get a handle to the Internet address of the specified host.
            InetAddress hostAddress = InetAddress.getByName("localhost");

            // cria um "stream" para ler do teclado
            BufferedReader userData =
                new BufferedReader(new InputStreamReader(System.in));

            // socket is never reassigned, so the loop ends only on an empty line, end of input, or
            // an exception.
            while(socket != null) {
                System.out.println("Digite mensagem:");  

                String userString = userData.readLine();
                if (userString == null || userString.equals("")) {
                    break;
                }

                // Encoded with the platform default charset.
                byte[] sendbuf = userString.getBytes();

                // create the datagram packet for connecting to host at host port.
                DatagramPacket sendPacket =
                    new DatagramPacket(sendbuf, sendbuf.length, hostAddress,
                                       hostPort);

                System.out.println("Vai enviar mensagem ...");  
                socket.send(sendPacket);

                // Create a datagram for receiving the server information.
                System.out.println("Vai receber mensagem ... ");  

                // Replies longer than 512 bytes are cut to 512.
                DatagramPacket recvPacket =
                      new DatagramPacket( new byte[512], 512 );

                // Waits at most 10 s for a reply. A timeout throws SocketTimeoutException, which
                // is an IOException, so the catch below ends the program.
                socket.setSoTimeout( 10000 );
                socket.receive( recvPacket );

                System.out.println("Mensagem recebida:");
                System.out.write(recvPacket.getData(), 0, recvPacket.getLength());
                System.out.println("\n<<fim>>\n");                
            }
        } catch (SocketException se) {
            System.out.println("Error in SimpleDatagramClient: " + se );
        } catch (IOException ioe) {
            System.out.println("Error in SimpleDatagramClient: " + ioe );
        }
    }
    
}

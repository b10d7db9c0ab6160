/*
 * A thread that serves a request-reply protocol over UDP on the given port. Each datagram holds a
 * three-character command followed by a decimal number, and the subclass's fazComando builds the
 * reply. Requests whose number fails to parse get the reply "000" without reaching fazComando. The
 * loop runs until an IOException, which closes the socket and ends the thread.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public abstract class ServidorUDP extends Thread {
    
    protected abstract String fazComando(String com, double val);
    private DatagramSocket socket = null; 
    private DatagramPacket recvPacket, sendPacket;
    private int porta;
    
    public ServidorUDP(int p) {
        porta = p;
    }
    
    public void run() {
        try {
            socket = new DatagramSocket(porta);
            while (socket != null) {
                // A fresh 512-byte buffer is used for each request; DatagramSocket.receive
                // discards any bytes of a longer datagram.
                recvPacket = new DatagramPacket(new byte[512], 512);
                socket.receive(recvPacket);
                byte[] dados = recvPacket.getData();
                int tamanho = recvPacket.getLength();
                // The first three bytes become the command, in the platform default charset. For
                // example, "abc12.5" gives command "abc" and value 12.5.
                String comando = new String(dados,0,3);
                // Math.max keeps the length at zero or more for datagrams shorter than three
                // bytes; the resulting empty string then fails to parse.
                String valorS = new String(dados,3,Math.max(tamanho-3,0));
                double valor;
                try {
                    valor = Double.parseDouble(valorS);
                } catch(NumberFormatException nfe) {
                    comando=null;
                    valor = 0.0;
                }
                // gerar a resposta
                String resposta;
                if (comando != null)
                    resposta = fazComando(comando, valor);
                else 
                    resposta = "000";
                byte[] msgResposta = resposta.getBytes();
                // The reply goes back to the address and port taken from the received packet.
                sendPacket = new DatagramPacket(msgResposta, msgResposta.length, 
                                           recvPacket.getAddress(),recvPacket.getPort());
                socket.send(sendPacket);
            }
        } catch(IOException ioe) {
            System.out.println("Erro no ServidorUDP");
            if (socket != null)
                socket.close();
        }
    }    
}

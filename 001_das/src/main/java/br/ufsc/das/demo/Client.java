/*
 * Latency demo for process 1. It sends 1000 growing text messages to process 0 one at a time and
 * records each round-trip time when the echo arrives. run takes the single permit before each send
 * and deliver releases it, so only one message is outstanding and t belongs to the message being
 * answered. After the 1000th reply it prints the average and standard deviation from Storage.
 */
package br.ufsc.das.demo;

import br.ufsc.das.Connection;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.ReceivedMessage;
import br.ufsc.das.util.Storage;

import java.util.concurrent.Semaphore;

public class Client extends Connection {

	private Semaphore sm = new Semaphore(1);
	private Storage sto = new Storage(1000);
	private long t;

	public Client() {
		super(new Configuration(1));
	}

	public void run() {
		for (int i = 0; i < 1000; i++) {
			String s = "Ola " + i;
			// The three steps multiply the length by 18, 18 and 6, which is 1944. For example,
			// "Ola 0" (5 bytes) becomes 9720 bytes and "Ola 999" (7 bytes) becomes 13608.
			s = s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s;
			s = s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s + s;
			s = s + s + s + s + s + s;
			System.out.println("Tamanho = " + s.getBytes().length);
			int[] targets = new int[1];
			targets[0] = 0;
			try {
				sm.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set after the permit is taken, so the previous reply has already been measured
			// against the old value.
			t = System.nanoTime();
			send(targets, s.getBytes());
		}
	}

	public void deliver(ReceivedMessage msg) {
		sto.store(System.nanoTime() - t);
		System.out.println("Client Recebeu " + new String(msg.getData()));
		if (sto.getCount() == 1000) {
			System.out.println("Latencia Media: " + sto.getAverage(true));
			System.out.println("Desvio Padrão: " + sto.getDP(true));
		}
		sm.release();
	}

	public static void main(String[] args) {
		new Client().run();
	}

}

/*
 * Integration tests that run processes 0 and 1 on this machine in blocking, non-blocking and
 * authenticated modes. Each test first calls configura, which writes a temporary copy of the
 * shared properties with two free ports and points das.config at it. This must come first, because
 * every Configuration reads the file in its constructor. Results are observed through queues
 * filled by deliver callbacks or through captured standard output and error. Waits are bounded so
 * that a hang fails the test instead of blocking it.
 */
package br.ufsc.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.ufsc.das.blocking.ConnectionManager;
import br.ufsc.das.demo.Client;
import br.ufsc.das.demo.Server;
import br.ufsc.das.usage.nio.ProtocolDecoder;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.ReceivedMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Processos 0 e 1 em portas livres, com o arquivo de configuracao que acompanha o codigo mudado no
 * modo e no host do processo 1.
 */
public class DasTest {

	/**
	 * Binding port 0 makes the system choose a free port; the socket closes on return so the
	 * process under test can bind it.
	 */
	private static int portaLivre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void configura(String modo, String hostDoProcesso1) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("config/das.properties")) {
			p.load(in);
		}
		p.setProperty("port.0", "" + portaLivre());
		p.setProperty("port.1", "" + portaLivre());
		p.setProperty("host.1", hostDoProcesso1);
		// Each mode turns on at most one switch: blocking sets blocking=true, auth sets
		// authentication=true, and nio leaves both false.
		p.setProperty("blocking", "" + modo.equals("blocking"));
		p.setProperty("authentication", "" + modo.equals("auth"));
		File f = File.createTempFile("das", ".properties");
		f.deleteOnExit();
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		System.setProperty("das.config", f.getPath());
	}

	private static void esperaAte(BooleanSupplier condicao) throws Exception {
		// Polls every 100 ms for up to 60 seconds and returns quietly on timeout, so callers must
		// check the outcome again with their own assertions.
		long fim = System.currentTimeMillis() + 60000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
	}

	private static String texto(ByteArrayOutputStream bytes) {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	@ParameterizedTest
	@ValueSource(strings = { "blocking", "nio", "auth" })
	public void demoFaz1000IdasEVoltas(String modo) throws Exception {
		configura(modo, "localhost");
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// System.out is captured and restored in finally, because the demo reports its round trips
		// and statistics only by printing.
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			new Server();
			new Client().run();
			esperaAte(() -> texto(saida).contains("Desvio Padrão: "));
		} finally {
			System.setOut(out);
		}
		String texto = texto(saida);
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is exactly
		// the number of reply lines; 1000 replies give 1001 pieces.
		assertEquals(1000, texto.split("\nClient Recebeu Ola ", -1).length - 1);
		assertTrue(texto.contains("\nClient Recebeu Ola 999Ola 999"));
		// The $ anchor requires the average latency and standard deviation lines to be the very
		// last output; on failure the message shows the last 300 characters.
		assertTrue(Pattern.compile("\nLatencia Media: [0-9.E]+\nDesvio Padrão: [0-9.E]+\n$").matcher(texto).find(),
				texto.substring(texto.length() - 300));
	}

	private static BlockingQueue<String> receptor() {
		final BlockingQueue<String> recebidas = new LinkedBlockingQueue<String>();
		// The Receiver for process 0 is not kept; the tests rely only on its deliver callback,
		// which turns each message into a string on the queue.
		new Receiver(new Configuration(0)) {
			public void deliver(ReceivedMessage msg) {
				recebidas.add(new String(msg.getData()));
			}
		};
		return recebidas;
	}

	@ParameterizedTest
	@ValueSource(strings = { "blocking", "nio" })
	public void senderChegaAoReceiver(String modo) throws Exception {
		configura(modo, "localhost");
		BlockingQueue<String> recebidas = receptor();
		Sender sender = new Sender(new Configuration(1));
		for (int i = 0; i < 3; i++) {
			// Three messages to process 0 must arrive in the order sent, checked one poll at a
			// time with a 30 second limit each.
			sender.send(new int[] { 0 }, ("mensagem " + i).getBytes());
		}
		for (int i = 0; i < 3; i++) {
			assertEquals("mensagem " + i, recebidas.poll(30, TimeUnit.SECONDS));
		}
	}

	@Test
	public void nioRecusaProcessoDeOutroHost() throws Exception {
		// Process 1 is declared on another host, so its connection from localhost must be refused
		// with a message on standard error and nothing delivered.
		configura("nio", "outro-host");
		PrintStream err = System.err;
		ByteArrayOutputStream erros = new ByteArrayOutputStream();
		System.setErr(new PrintStream(erros, true, "UTF-8"));
		BlockingQueue<String> recebidas;
		try {
			recebidas = receptor();
			new Sender(new Configuration(1)).send(new int[] { 0 }, "mensagem".getBytes());
			esperaAte(() -> texto(erros).contains("Conexao nao prevista..."));
		} finally {
			System.setErr(err);
		}
		assertTrue(texto(erros).contains("Conexao nao prevista..."), texto(erros));
		// A null from the one second poll shows that the message was dropped.
		assertNull(recebidas.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void tamanhoAnunciadoSemOsDadosSoFechaAConexao() throws Exception {
		configura("blocking", "localhost");
		BlockingQueue<String> recebidas = receptor();
		// o Sender espera o Receiver escutar
		new Sender(new Configuration(1)).send(new int[] { 0 }, "escutando".getBytes());
		assertEquals("escutando", recebidas.poll(30, TimeUnit.SECONDS));
		try (Socket s = new Socket("localhost", new Configuration(0).getPort(0))) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			// The frame announces Integer.MAX_VALUE bytes after a leading int of 1 but sends only
			// a dozen; the test expects the receiver to close the connection.
			out.writeInt(1);
			out.writeInt(Integer.MAX_VALUE);
			out.write("poucos dados".getBytes());
			// Shutting down output lets the receiver see end of stream mid-packet; the 30 second
			// timeout keeps the final read from hanging, and -1 confirms the close.
			s.shutdownOutput();
			s.setSoTimeout(30000);
			assertEquals(-1, s.getInputStream().read());
		}
	}

	@Test
	public void conexaoQueFalhaNaoTravaAsSeguintes() throws Exception {
		configura("blocking", "localhost");
		Configuration conf = new Configuration(0);
		// A plain ServerSocket on process 1's port accepts the TCP connection but takes no other
		// part in the exchange.
		try (ServerSocket processo1 = new ServerSocket(conf.getPort(1))) {
			ConnectionManager manager = new ConnectionManager(conf);
			manager.setListener(msg -> {
			});
			// sem threads para ler, a conexao falha depois de aberta
			manager.getServerPool().shutdown();
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
				// Both calls must return null within 30 seconds; the second shows that the first
				// failed attempt leaves nothing behind that blocks the next.
				assertNull(manager.getConnectionOutput(1));
				assertNull(manager.getConnectionOutput(1));
			});
		}
	}

	@Test
	public void destinoSemPortaNaoTravaOsOutros() throws Exception {
		configura("nio", "localhost");
		BlockingQueue<String> recebidas = receptor();
		Sender sender = new Sender(new Configuration(1));
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			// Destination 5 is meant to have no port, for which getPort returns -1; sending to it
			// must return in time and must not stop the following message to process 0.
			sender.send(new int[] { 5 }, "sem porta".getBytes());
			sender.send(new int[] { 0 }, "mensagem".getBytes());
		});
		assertEquals("mensagem", recebidas.poll(30, TimeUnit.SECONDS));
	}

	@ParameterizedTest
	@ValueSource(strings = { "nio", "auth" })
	public void outroHostComONumeroDoProcessoNaoOTiraDaTabela(String modo) throws Exception {
		configura(modo, "localhost");
		final BlockingQueue<String> ecos = new LinkedBlockingQueue<String>();
		new Server();
		// Process 1 talks to the demo Server, and the test expects each message to come back
		// through deliver.
		Connection cliente = new Connection(new Configuration(1)) {
			public void deliver(ReceivedMessage msg) {
				ecos.add(new String(msg.getData()));
			}
		};
		cliente.send(new int[] { 0 }, "antes".getBytes());
		assertEquals("antes", ecos.poll(30, TimeUnit.SECONDS));
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), new Configuration(0).getPort(0),
				InetAddress.getByName("127.0.0.2"), 0)) {
			if (modo.equals("auth")) {
				// In auth mode the id "1" goes in a frame built by envia with control byte 6 and a
				// one byte code; otherwise it goes in an ATX frame of length 1.
				envia(new DataOutputStream(s.getOutputStream()), 6, "1".getBytes(), new byte[1]);
			} else {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.write(ProtocolDecoder.ATX);
				out.writeInt(1);
				out.write("1".getBytes());
				out.flush();
			}
			s.setSoTimeout(30000);
			assertEquals(-1, s.getInputStream().read());
		}
		cliente.send(new int[] { 0 }, "depois".getBytes());
		assertEquals("depois", ecos.poll(30, TimeUnit.SECONDS));
	}

	/**
	 * Writes a frame in the layout the authenticated decoder reads: control byte, data length,
	 * code length, then the data and the code, followed by a flush.
	 */
	private static void envia(DataOutputStream out, int ctr, byte[] dados, byte[] codigo) throws IOException {
		out.write(ctr);
		out.writeInt(dados.length);
		out.writeInt(codigo.length);
		out.write(dados);
		out.write(codigo);
		out.flush();
	}

	@Test
	public void codigoDeAutenticacaoCurtoSoRecusaOPacote() throws Exception {
		configura("auth", "localhost");
		BlockingQueue<String> recebidas = receptor();
		Configuration conf = new Configuration(1);
		// The test acts as process 1 by hand. It makes a Diffie-Hellman key pair from the
		// configured group and sends its public key. It then reads the peer's id and public key
		// from the reply and derives the shared HMAC-MD5 key.
		KeyPairGenerator gerador = KeyPairGenerator.getInstance("DH");
		gerador.initialize(new DHParameterSpec(conf.getDHP(), conf.getDHG()));
		KeyPair chaves = gerador.generateKeyPair();
		try (Socket s = new Socket("localhost", conf.getPort(0))) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(s.getInputStream());
			envia(out, 6, "1".getBytes(), chaves.getPublic().getEncoded());
			in.readByte();
			byte[] id = new byte[in.readInt()];
			byte[] chave = new byte[in.readInt()];
			in.readFully(id);
			in.readFully(chave);
			KeyAgreement acordo = KeyAgreement.getInstance("DH");
			acordo.init(chaves.getPrivate());
			acordo.doPhase(KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(chave)), true);
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(acordo.generateSecret(), "HmacMD5"));
			// The first packet carries only 4 bytes of its MAC and must be refused; the first
			// message delivered must be the one with the full MAC, so the short code costs only
			// that packet and not the connection.
			envia(out, 2, "curto".getBytes(), Arrays.copyOf(mac.doFinal("curto".getBytes()), 4));
			envia(out, 2, "inteiro".getBytes(), mac.doFinal("inteiro".getBytes()));
			assertEquals("inteiro", recebidas.poll(30, TimeUnit.SECONDS));
		}
	}

}

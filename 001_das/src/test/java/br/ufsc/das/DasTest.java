package br.ufsc.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.ufsc.das.demo.Client;
import br.ufsc.das.demo.Server;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.ReceivedMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Processos 0 e 1 em portas livres, com o arquivo de configuracao que acompanha o codigo mudado no
 * modo e no host do processo 1.
 */
public class DasTest {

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
		long fim = System.currentTimeMillis() + 60000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < fim) {
			Thread.sleep(100);
		}
	}

	private static String texto(ByteArrayOutputStream bytes) {
		return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	@ParameterizedTest
	@ValueSource(strings = { "blocking", "nio", "auth" })
	public void demoFaz1000IdasEVoltas(String modo) throws Exception {
		configura(modo, "localhost");
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			new Server();
			new Client().run();
			esperaAte(() -> texto(saida).contains("Desvio Padrão: "));
		} finally {
			System.setOut(out);
		}
		String texto = texto(saida);
		assertEquals(1000, texto.split("\nClient Recebeu Ola ", -1).length - 1);
		assertTrue(texto.contains("\nClient Recebeu Ola 999Ola 999"));
		assertTrue(Pattern.compile("\nLatencia Media: [0-9.E]+\nDesvio Padrão: [0-9.E]+\n$").matcher(texto).find(),
				texto.substring(texto.length() - 300));
	}

	private static BlockingQueue<String> receptor() {
		final BlockingQueue<String> recebidas = new LinkedBlockingQueue<String>();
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
			sender.send(new int[] { 0 }, ("mensagem " + i).getBytes());
		}
		for (int i = 0; i < 3; i++) {
			assertEquals("mensagem " + i, recebidas.poll(30, TimeUnit.SECONDS));
		}
	}

	@Test
	public void nioRecusaProcessoDeOutroHost() throws Exception {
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
		assertNull(recebidas.poll(1, TimeUnit.SECONDS));
	}

}

/*
 * Runs each heater program through its main on a daemon thread with a free UDP port, then drives
 * it over UDP and through its Swing windows. pede resends a command until a reply comes, procura
 * walks the component tree to find controls, and simula clicks a window's Simula button. The
 * checks cover replies to valid and malformed commands, a temperature that rises once simulation
 * runs, the console client, and a value changed from a panel.
 */
package br.ufsc.das.romulo.simcontinuo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.NumberFormat;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Os aquecedores rodam pelo seu main, num servidor UDP numa porta livre, e o ClienteUDP fala com
 * eles.
 */
public class AquecedoresTest {

    private static int portaLivre() throws Exception {
        // Binding port 0 picks a free UDP port, which is released before the program binds it.
        try (DatagramSocket s = new DatagramSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static int inicia(Consumer<String[]> main) throws Exception {
        int porta = portaLivre();
        // A daemon thread does not keep the JVM alive after the tests end.
        Thread t = new Thread(() -> main.accept(new String[] { "" + porta }));
        t.setDaemon(true);
        t.start();
        return porta;
    }

    // Repete o pedido ate o servidor, que sobe depois da janela, responder
    private static String pede(int porta, String comando) throws Exception {
        try (DatagramSocket s = new DatagramSocket()) {
            // Twenty tries of 500 ms give the server about ten seconds to answer before the test
            // fails.
            s.setSoTimeout(500);
            byte[] b = comando.getBytes();
            for (int i = 0; i < 20; i++) {
                s.send(new DatagramPacket(b, b.length, InetAddress.getByName("localhost"), porta));
                DatagramPacket r = new DatagramPacket(new byte[512], 512);
                try {
                    s.receive(r);
                    // Only the received length is turned into text, not the whole 512 byte buffer.
                    return new String(r.getData(), 0, r.getLength());
                } catch (SocketTimeoutException e) {
                }
            }
        }
        throw new AssertionError("sem resposta a " + comando);
    }

    // O primeiro componente dentro de c, em qualquer nivel, que satisfaz o criterio
    private static Component procura(Container c, Predicate<Component> criterio) {
        // The search is depth first: each child is tested before its own children, so the first
        // match in that order wins.
        for (Component filho : c.getComponents()) {
            if (criterio.test(filho)) {
                return filho;
            }
            if (filho instanceof Container) {
                Component achado = procura((Container) filho, criterio);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    private static void simula(Class<?> janela) throws Exception {
        for (Frame f : Frame.getFrames()) {
            if (janela.isInstance(f)) {
                AbstractButton simula = (AbstractButton) procura(f,
                        c -> c instanceof AbstractButton && "Simula".equals(((AbstractButton) c).getText()));
                // The click runs on the Swing event thread, and invokeAndWait returns only after
                // it has been handled.
                SwingUtilities.invokeAndWait(simula::doClick);
                return;
            }
        }
        throw new AssertionError("sem janela " + janela.getSimpleName());
    }

    private static double temperatura(int porta) throws Exception {
        String resposta = pede(porta, "st-0");
        assertTrue(resposta.startsWith("st-"), resposta);
        // A reply such as st-20.5 is parsed after its three character prefix.
        return Double.parseDouble(resposta.substring(3));
    }

    private void comandosESimulacao(Consumer<String[]> main, Class<?> janela) throws Exception {
        int porta = inicia(main);
        // Values come back with one decimal. aq-2000000 answers with the 50000 set just before it,
        // so that value is not taken, and unknown or incomplete commands get fixed replies instead
        // of values.
        assertEquals("st-0.0", pede(porta, "st-0"));
        assertEquals("aq-50000.0", pede(porta, "aq-50000"));
        assertEquals("aq-50000.0", pede(porta, "aq-2000000"));
        assertEquals("sta0.0", pede(porta, "sta1"));
        assertEquals("111", pede(porta, "xyz0"));
        assertEquals("000", pede(porta, "st-"));
        assertEquals("000", pede(porta, "st"));

        simula(janela);
        // com Q = 50000 J/s o aquecedor ganha calor e T sobe acima dos 20 C iniciais
        long fim = System.currentTimeMillis() + 10000;
        double t = temperatura(porta);
        // Written as !(t > 20.0), the loop also keeps polling when t is NaN; it stops after ten
        // seconds, and the assertion below also requires the rise to stay under one degree.
        while (!(t > 20.0) && System.currentTimeMillis() < fim) {
            Thread.sleep(100);
            t = temperatura(porta);
        }
        assertTrue(t > 20.0 && t < 21.0, "T = " + t);
    }

    @Test
    public void aquecedor2006_2() throws Exception {
        comandosESimulacao(Aquecedor2006_2::main, Aquecedor2006_2.class);
    }

    @Test
    public void aquecedor2008_1() throws Exception {
        comandosESimulacao(Aquecedor2008_1::main, Aquecedor2008_1.class);
    }

    @Test
    public void clienteUDPImprimeAsRespostas() throws Exception {
        // This first request only waits for the server to be up before System.in and System.out
        // are replaced.
        int porta = inicia(Aquecedor2006_2::main);
        pede(porta, "sh-0");
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // The input is two commands and an empty line; main must return on this input for the
        // streams to be restored.
        System.setIn(new ByteArrayInputStream("sh-0\nxyz0\n\n".getBytes()));
        System.setOut(new PrintStream(saida, true));
        try {
            ClienteUDP.main(new String[] { "" + porta });
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String texto = saida.toString();
        assertTrue(texto.contains("Mensagem recebida:\nsh-0.0\n<<fim>>"), texto);
        assertTrue(texto.contains("Mensagem recebida:\n111\n<<fim>>"), texto);
    }

    @Test
    public void alteraLeOValorEscritoComoOPainelOMostra() throws Exception {
        int porta = inicia(Aquecedor2006_2::main);
        // The default locale's NumberFormat both finds the panel, by the text its field shows for
        // 12345, and types the new value, so the grouping separator matches either way.
        NumberFormat formato = NumberFormat.getInstance();
        pede(porta, "aq-12345");
        Container q = null;
        for (Frame f : Frame.getFrames()) {
            if (q == null) {
                // The wanted panel is the PainelParametro whose component 1, a text field, shows
                // 12345 after the aq-12345 command; its component 2 is the button clicked below.
                q = (Container) procura(f, c -> c instanceof PainelParametro
                        && formato.format(12345).equals(((JTextField) ((Container) c).getComponent(1)).getText()));
            }
        }
        JTextField valor = (JTextField) q.getComponent(1);
        AbstractButton altera = (AbstractButton) q.getComponent(2);
        SwingUtilities.invokeAndWait(() -> {
            valor.setText(formato.format(20000));
            altera.doClick();
        });
        // aq-2000000 is not taken and returns the current value, so 20000.0 shows that the panel's
        // change reached the server.
        assertEquals("aq-20000.0", pede(porta, "aq-2000000"));
    }

}

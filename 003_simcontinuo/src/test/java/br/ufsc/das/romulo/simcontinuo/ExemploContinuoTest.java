/*
 * Tests for the models of ExemploContinuo that run each model to completion and then check two
 * things: the printed lines and a graph window. The roda helper sends System.out to a buffer, runs
 * the model and stores the text in saida. It then requires a showing JanelaGrafico frame with the
 * given title. The valor helper parses numbers from saida, so each test must call roda before
 * valor, and every later roda replaces the text.
 */
package br.ufsc.das.romulo.simcontinuo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Cada modelo roda ate o fim, imprime o que os seus blocos calculam e abre a janela do grafico.
 */
public class ExemploContinuoTest {

    /**
     * Output of the most recent roda call, which valor searches.
     */
    private String saida;

    private void roda(Runnable modelo, String titulo) {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            modelo.run();
        } finally {
            System.setOut(original);
        }
        saida = bytes.toString();
        boolean aberta = false;
        // Frame.getFrames lists every frame of the JVM, so a showing window with the same title
        // from an earlier run also satisfies the check.
        for (Frame f : Frame.getFrames()) {
            aberta |= f instanceof JanelaGrafico && f.isShowing() && titulo.equals(f.getTitle());
        }
        assertTrue(aberta, "janela " + titulo);
    }

    private double valor(String texto, long t) {
        // For example, valor("NO ", 3599900) matches the line "NO T=3599900  valor=1.0" and
        // returns 1.0.
        String inicio = texto + "T=" + t + "  valor=";
        for (String linha : saida.split("\n")) {
            if (linha.startsWith(inicio)) {
                return Double.parseDouble(linha.substring(inicio.length()).trim());
            }
        }
        // The first matching line wins, and a missing line fails the test.
        throw new AssertionError("sem a linha " + inicio);
    }

    @Test
    public void aquecedorTerminaComAsUltimasLinhasDoModelo() {
        roda(new ExemploContinuo()::modeloAquecedorEletrico, "aquecedor");
        String[] linhas = saida.trim().split("\n");
        // The last nonblank line of the output must match exactly, including every digit.
        assertEquals("ZZ T=3599900  valor=-3788.667170832279", linhas[linhas.length - 1].trim());
        assertEquals(10000.0, valor("YY ", 3599900));
        assertEquals(1.0, valor("NO ", 3599900));
        assertEquals(0.0, valor("NO ", 1799900));
    }

    @Test
    public void integradorSimplesTerminaEm0_1() {
        roda(new ExemploContinuo()::modeloIntegradorSimples, "Integrador simples");
        assertEquals(0.005, valor("final ", 40), 1e-12);
        assertEquals(0.1, valor("final ", 99), 1e-12);
    }

    @Test
    public void ganhoSimplesDa111_1DuranteOPulso() {
        roda(new ExemploContinuo()::modeloGanhoSimples, "titulo");
        assertEquals(111.1, valor("final ", 45));
        assertEquals(0.0, valor("final ", 50));
    }

    @Test
    public void primeiraOrdemEMalhaAbertaChegamAoDegrau() {
        roda(new ExemploContinuo()::modeloPrimeiraOrdem, "Primeira ordem");
        // The expected value is the first-order step response 1 - e^(-5·1.498), checked within
        // 1e-3.
        assertEquals(1 - Math.exp(-5 * 1.498), valor("integrador ", 1499), 1e-3);
        roda(new ExemploContinuo()::modeloSegundaOrdemMalhaAberta, "Segunda ordem malha aberta");
        assertEquals(1.0, valor("primeira fase ", 3999), 1e-6);
        assertEquals(0.9994, valor("segunda fase ", 3999), 1e-3);
    }

    @Test
    public void controladorPIRejeitaAPerturbacao() {
        roda(new ExemploContinuo()::modeloSegundaOrdemControladorPI, "Segunda ordem controlador PI");
        double antes = valor("segunda fase ", 1999);
        // The disturbance shows as a drop of about 0.3 between times 1999 and 2000.
        assertEquals(-0.3, valor("segunda fase ", 2000) - antes, 0.01);
        assertEquals(1.0, valor("segunda fase ", 4499), 0.01);
        roda(new ExemploContinuo()::modeloSegundaOrdemControladorPISaturacao, "Segunda ordem controlador PI");
        // antes still holds the unsaturated value at 1999, so the saturated model must end up at
        // least 0.03 higher there.
        assertTrue(valor("segunda fase ", 1999) > antes + 0.03, "a saturacao muda a resposta");
        assertEquals(1.0, valor("segunda fase ", 4499), 0.01);
    }

}

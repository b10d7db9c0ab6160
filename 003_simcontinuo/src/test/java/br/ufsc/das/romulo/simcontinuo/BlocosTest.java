/*
 * Unit tests of simulation blocks, each driven step by step with a time argument, while a listener
 * on output 0 stores the last emitted value in ultimo. liga attaches that listener; its three
 * overloads cover blocks with one input, two inputs or none. passo sets input 0 and then calls
 * update, so its result is what the block emitted at that time.
 */
package br.ufsc.das.romulo.simcontinuo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * As regras dos blocos em que os modelos se apoiam.
 */
public class BlocosTest {

    private double ultimo;
    private final AcceptInput guarda = (entrada, valor) -> ultimo = valor;

    private <B extends SingleInputSingleOutput> B liga(B bloco) {
        bloco.addOutputListener(guarda, 0);
        return bloco;
    }

    private <B extends DoubleInputSingleOutput> B liga(B bloco) {
        bloco.addOutputListener(guarda, 0);
        return bloco;
    }

    private <B extends SingleOutput> B liga(B bloco) {
        bloco.addOutputListener(guarda, 0);
        return bloco;
    }

    private double passo(SingleInputSingleOutput bloco, double entrada, long agora) {
        bloco.inputUpdate(0, entrada);
        bloco.update(agora);
        return ultimo;
    }

    private double passo(SingleOutput gerador, long agora) {
        gerador.update(agora);
        return ultimo;
    }

    @Test
    public void integradorEControladorPIPorTrapezios() {
        Integrador intr = liga(new Integrador(1.0, 2.0));
        // The values fit a time argument in milliseconds: 1 + 2·(10+10)/2·0.5 = 11, then 11 +
        // 2·(10+0)/2·0.5 = 16.
        assertEquals(1.0, passo(intr, 10, 0));
        assertEquals(11.0, passo(intr, 10, 500));
        assertEquals(16.0, passo(intr, 0, 1000));

        ControladorPI pi = liga(new ControladorPI(0.0, 2.0, 1.0));
        pi.inputUpdate(0, 3.0);
        pi.inputUpdate(1, 2.0);
        pi.update(100);
        // Steps of 0.1 s add 0.05 and then 0.10, which matches trapezoids of a difference of 1
        // that starts from 0.
        assertEquals(2.05, ultimo, 1e-12);
        pi.update(200);
        assertEquals(2.15, ultimo, 1e-12);
    }

    @Test
    public void atrasoEntregaAEntradaDepoisDeItPassos() {
        Atraso atraso = liga(new Atraso(3));
        assertEquals(0.0, passo(atraso, 1, 0));
        assertEquals(0.0, passo(atraso, 2, 1));
        assertEquals(0.0, passo(atraso, 3, 2));
        // The first three steps give 0, then each output is the input from three steps before: 1
        // at the fourth step, 2 at the fifth.
        assertEquals(1.0, passo(atraso, 4, 3));
        assertEquals(2.0, passo(atraso, 5, 4));
    }

    @Test
    public void limitesDaSaturacaoEDoComparador() {
        Saturacao sat = liga(new Saturacao(-1.7, 1.7));
        assertEquals(-1.7, passo(sat, -5, 0));
        assertEquals(0.5, passo(sat, 0.5, 1));
        assertEquals(1.7, passo(sat, 5, 2));

        ComparadorUmaEntrada defeito = liga(new ComparadorUmaEntrada(0.1, 3.0));
        assertEquals(-1.0, passo(defeito, 0.05, 0));
        // Both ends of the range 0.1 to 3.0 count as inside and give 0, while values below give -1
        // and values above give 1.
        assertEquals(0.0, passo(defeito, 0.1, 1));
        assertEquals(0.0, passo(defeito, 3.0, 2));
        assertEquals(1.0, passo(defeito, 3.1, 3));
    }

    @Test
    public void zonasMortas() {
        ZonaMortaHorizontal horizontal = liga(new ZonaMortaHorizontal(2.0));
        // Inputs strictly within 1.0 of zero, half of 2.0, are pushed out to ±1.0 by sign; zero
        // stays 0, and values at or beyond the edge pass unchanged.
        assertEquals(1.0, passo(horizontal, 0.5, 0));
        assertEquals(-1.0, passo(horizontal, -0.5, 1));
        assertEquals(0.0, passo(horizontal, 0.0, 2));
        assertEquals(1.5, passo(horizontal, 1.5, 3));
        assertEquals(-1.0, passo(horizontal, -1.0, 4));

        ZonaMortaVertical vertical = liga(new ZonaMortaVertical(2.0));
        // Over 50 steps a small positive input keeps the output in [0, 2) and a small negative one
        // in [-2, 0), while -3.0, beyond the width, passes through.
        for (int i = 0; i < 50; i++) {
            double acima = passo(vertical, 0.5, i);
            assertTrue(acima >= 0.0 && acima < 2.0, "" + acima);
            double abaixo = passo(vertical, -0.5, i);
            assertTrue(abaixo >= -2.0 && abaixo < 0.0, "" + abaixo);
        }
        assertEquals(-3.0, passo(vertical, -3.0, 50));
    }

    @Test
    public void histereseSegueAEntradaAMeiaLargura() {
        Histerese h = liga(new Histerese(1.0));
        // The output stays put while the input is within 0.5 of it: 0.4 keeps 0, 2.0 pulls it to
        // 1.5, 1.2 keeps 1.5, and 0.5 pulls it to 1.0.
        assertEquals(0.0, passo(h, 0.4, 0));
        assertEquals(1.5, passo(h, 2.0, 1));
        assertEquals(1.5, passo(h, 1.2, 2));
        assertEquals(1.0, passo(h, 0.5, 3));
    }

    @Test
    public void diferencaSomaOOffset() {
        Diferenca dif = liga(new Diferenca(3.0));
        dif.inputUpdate(0, 5.0);
        dif.inputUpdate(1, 2.0);
        dif.update(0);
        // 5 - 2 + 3 = 6.
        assertEquals(6.0, ultimo);
    }

    @Test
    public void janelasDeTempoDosGeradores() {
        GeradorPulso pulso = liga(new GeradorPulso(40, 10, 7.0));
        // The pulse is 7.0 for times 40 to 49 and 0.0 at 50, so its window is [40, 50).
        assertEquals(0.0, passo(pulso, 39));
        assertEquals(7.0, passo(pulso, 40));
        assertEquals(7.0, passo(pulso, 49));
        assertEquals(0.0, passo(pulso, 50));

        GeradorDegrau degrau = liga(new GeradorDegrau(5, 3.0));
        assertEquals(0.0, passo(degrau, 4));
        assertEquals(3.0, passo(degrau, 5));

        GeradorRampa rampa = liga(new GeradorRampa(10, 0.5));
        assertEquals(0.0, passo(rampa, 10));
        // At 14 the ramp gives (14 - 10) · 0.5 = 2.0.
        assertEquals(2.0, passo(rampa, 14));

        GeradorTrem trem = liga(new GeradorTrem(10, 4, 2.0));
        // From 10 the output alternates between 2.0 and 0.0 at each unit and is 0.0 again from 14.
        double[] esperado = {0.0, 2.0, 0.0, 2.0, 0.0, 0.0};
        for (int i = 0; i < esperado.length; i++) {
            assertEquals(esperado[i], passo(trem, 9 + i), "t=" + (9 + i));
        }

        GeradorRuido ruido = liga(new GeradorRuido(10, 5, 2.0));
        assertEquals(0.0, passo(ruido, 9));
        // Inside the window [10, 15) the output stays within [-1, 1), half of 2.0 on each side,
        // and it is 0.0 at 9 and at 15.
        for (long t = 10; t < 15; t++) {
            double r = passo(ruido, t);
            assertTrue(r >= -1.0 && r < 1.0, "" + r);
        }
        assertEquals(0.0, passo(ruido, 15));
    }

}

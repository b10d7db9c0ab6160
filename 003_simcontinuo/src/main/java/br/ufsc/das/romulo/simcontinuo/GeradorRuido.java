/*
 * Noise source: within atraso <= agora < atraso + duracao it emits a uniform random value in
 * [-amplitude/2, amplitude/2), and 0.0 outside that window.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.util.Random;

public class GeradorRuido extends SingleOutput {
    private long atraso;
    private long duracao;
    private double amplitude;
    private Random gerador;

    // argumentos: atraso do pulso (em ms), duracao (em ms) e amplitude maxima
    public GeradorRuido(long atr, long dur, double amp) {
        atraso = atr;
        duracao = dur;
        amplitude = amp;
        // Seeded with the wall-clock time, so every run produces a different sequence.
        gerador = new Random(System.currentTimeMillis());
    }

    public void update(long agora) {
        if ((agora >= atraso) && (agora < (atraso+duracao))) {
            informOutputListener((gerador.nextDouble()-0.5)*amplitude);
        } else {
            informOutputListener(0.0);
        }
    }
}

/*
 * Ramp source: emits 0.0 up to and including atraso, then (agora - atraso) * inclinacao; atraso
 * 100 and inclinacao 0.5 give 2.0 at t = 104.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GeradorRampa extends SingleOutput {
    private long atraso;
    private double inclinacao;

    // argumentos : atraso (ms), inclinacao
    public GeradorRampa(long atr, double incli) {
        atraso = atr;
        inclinacao = incli;
    }

    public void update(long agora) {
        if (agora <= atraso) {
            informOutputListener(0.0);
        } else {
            informOutputListener((agora - atraso) * inclinacao);
        }
    }
}

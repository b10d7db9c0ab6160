/*
 * Pulse-train source: inside atraso <= agora < atraso + duracao it toggles between valor and 0.0
 * on each update, starting with valor, and emits 0.0 outside. With atraso 10, duracao 4 and valor
 * 2 it gives 2, 0, 2, 0 for t = 10..13, so the period depends on tick size.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GeradorTrem extends SingleOutput {
    private long atraso;
    private long duracao;
    private double valor;
    private double ultimo = 0.0;

    // argumentos: atraso, duracao (ms) e amplitude
    public GeradorTrem(long atr, long dur, double val) {
        atraso = atr;
        duracao = dur;
        valor = val;
    }

    public void update(long agora) {
        if ((agora >= atraso) && (agora < (atraso+duracao))) {
            if (ultimo == 0.0) {
                ultimo = valor;
            } else {
                ultimo = 0.0;
            }
        } else {
            ultimo = 0.0;
        }
        informOutputListener(ultimo);
    }
}

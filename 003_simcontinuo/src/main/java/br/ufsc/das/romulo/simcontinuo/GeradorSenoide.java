/*
 * Sine source emitting 0.0 before atraso and amplitude * sin(2*pi*frequencia*agora) afterwards.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GeradorSenoide extends SingleOutput {
    private double amplitude;
    private double frequencia;
    private long atraso;

    // argumentos: atraso (em ms), amplitude e frequencia (em ciclos por ms)
    public GeradorSenoide(long atr, double amp, double fre) {
        atraso = atr;
        amplitude = amp;
        frequencia = fre;
    }

    public void update(long agora) {
        if (agora < atraso) {
            informOutputListener(0.0);
        } else {
            // Phase counts from t = 0, not from atraso, so output can jump at atraso; frequencia
            // 0.001 gives one cycle per 1000 ms.
            informOutputListener(amplitude *
                    Math.sin(agora * frequencia * 2.0 * Math.PI));
        }
    }
}

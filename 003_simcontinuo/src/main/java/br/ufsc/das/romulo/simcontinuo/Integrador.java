/*
 * Keeps the previous time, input and output between updates so each call adds one trapezoid over
 * the elapsed interval.
 */
package br.ufsc.das.romulo.simcontinuo;

// integrador por metodo dos trapezios
public class Integrador extends SingleInputSingleOutput implements AcceptInput {
    private double ganho;
    private long instanteAnterior = 0;
    private double entradaAnterior = 0;
    private double saidaAnterior;

    // argumentos : saida inicial, ganho
    public Integrador(double inicial, double gan) {
        saidaAnterior = inicial;

        ganho = gan;
    }

    public void update(long agora) {
        // Times arrive in ms and become seconds; the first call at agora = 0 gives a zero step, so
        // the initial output is emitted unchanged.
        double passo = (agora - instanteAnterior)/1000.0;
        double saida = saidaAnterior +
            ganho * passo * (entradaAnterior + valorRecebido)/2;
        informOutputListener(saida);
        instanteAnterior = agora;
        entradaAnterior = valorRecebido;
        saidaAnterior = saida;
    }
}

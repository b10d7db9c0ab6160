/*
 * On each update from the start time onward, records the input value and its time stamp into two
 * parallel arrays that callers read directly.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Registrador extends SingleInput {
    private int nPontos;
    private double[] valores;
    private long[] instantes;
    private long inicio;
    private int prox;
    
    public Registrador(int np, long ini) {
        nPontos = np;
        valores = new double[nPontos];
        instantes = new long[nPontos];
        inicio = ini;
        prox = 0;
    }
    
    /**
     * Returns the live array; slots past the number of recorded updates stay 0.
     */
    public double[] getValores() {
        return valores;
    }
    
    public long[] getInstantes() {
        return instantes;
    }
    @Override
    public void update(long agora) {
        // Calls before inicio are skipped. Each later call fills one slot, so more than np
        // recorded updates throws ArrayIndexOutOfBoundsException.
        if (agora >= inicio) {
            valores[prox] = valorRecebido;
            instantes[prox] = agora;
            prox++;
        }
    }
}

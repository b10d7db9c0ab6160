/*
 * Multiplies the last value received on its single input by a fixed gain and passes the product on
 * at each update.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GanhoProporcional extends SingleInputSingleOutput implements AcceptInput {

    private double ganho;

    // argumentos : ganho
    public GanhoProporcional(double g) {
        ganho = g;
    }

   
    
    public void update(long agora) {
        informOutputListener(valorRecebido * ganho);
    }
}

/*
 * On each update, adds its two inputs and sends the sum to its listeners.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Somador extends DoubleInputSingleOutput implements AcceptInput {

    @Override
    public void update(long agora) {
        informOutputListener(valorRecebido1 + valorRecebido2);
    }
}

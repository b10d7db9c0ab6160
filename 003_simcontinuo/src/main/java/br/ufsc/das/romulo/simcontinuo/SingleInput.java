/*
 * Base for sink blocks with one input: any input index overwrites the single stored value, which
 * update later reads.
 */
package br.ufsc.das.romulo.simcontinuo;

public class SingleInput extends Bloco implements AcceptInput {

    protected double valorRecebido;

    @Override
    public void inputUpdate(int entrada, double valor) {
        valorRecebido = valor;
    }
}

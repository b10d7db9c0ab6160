/*
 * Base for blocks with one input and one output. inputUpdate stores the value whatever the index,
 * and subclasses compute in update and push results to the listeners.
 */
package br.ufsc.das.romulo.simcontinuo;

public class SingleInputSingleOutput extends Bloco implements AcceptInput {

    /**
     * There is room for four listeners; a fifth registration throws
     * ArrayIndexOutOfBoundsException.
     */
    private AcceptInput[] blocosInteressados = new AcceptInput[4];
    private int[] entradaInteressado = new int[4];
    private int proxInteressado=0; // a posição que ainda esta livre
    protected double valorRecebido;

    @Override
    public void inputUpdate(int entrada, double valor) {
        valorRecebido = valor;
    }

    public void addOutputListener(AcceptInput bloco, int entrada) {
        blocosInteressados[proxInteressado] = bloco;
        entradaInteressado[proxInteressado++] = entrada;
    }

    /**
     * Each listener receives the value on the input index it registered with, in registration
     * order.
     */
    protected void informOutputListener(double valor) {
        for (int i = 0; i < proxInteressado; i++)
            blocosInteressados[i].inputUpdate(entradaInteressado[i], valor);
    }

}

/*
 * Base for source blocks with no input and one output, keeping up to four listeners, each paired
 * with the input index it is fed on.
 */
package br.ufsc.das.romulo.simcontinuo;

public class SingleOutput extends Bloco {
    private AcceptInput[] blocosInteressados = new AcceptInput[4];
    private int[] entradaInteressado = new int[4];
    private int proxInteressado=0; // a posição que ainda esta livre

    public void addOutputListener(AcceptInput bloco, int entrada) {
        blocosInteressados[proxInteressado] = bloco;
        entradaInteressado[proxInteressado++] = entrada;
    }

    /**
     * Listeners are told in registration order; a fifth addOutputListener call overflows the
     * four-slot arrays.
     */
    protected void informOutputListener(double valor) {
        for (int i = 0; i < proxInteressado; i++) 
            blocosInteressados[i].inputUpdate(entradaInteressado[i], valor);
    }
}

/*
 * Base for two-input blocks: stores the latest value pushed into each input, and subclasses call
 * informOutputListener from update to forward a result to every registered listener in order of
 * registration.
 */
package br.ufsc.das.romulo.simcontinuo;

public class DoubleInputSingleOutput extends Bloco implements AcceptInput {
    
    /**
     * Fixed room for four listeners; a fifth addOutputListener call throws
     * ArrayIndexOutOfBoundsException.
     */
    private AcceptInput[]    blocosInteressados     = new AcceptInput[4];
    private int[]            entradaInteressado     = new int[4];
    private int              proxInteressado        = 0;
    protected double valorRecebido1 = 0;
    protected double valorRecebido2 = 0;
    
    /**
     * Slot 0 sets the first input; any other slot number sets the second.
     */
    public void inputUpdate(int entrada, double valor) {
        if (entrada == 0) {
            valorRecebido1 = valor;
        } else {
            valorRecebido2 = valor;
        }
    }
    
    public void addOutputListener(AcceptInput bloco, int entrada) {
        blocosInteressados[proxInteressado]=bloco;
        entradaInteressado[proxInteressado]=entrada;
        proxInteressado++;
    }
    
    protected void informOutputListener(double valor) {
        for (int i=0; i<proxInteressado; i++) {
            blocosInteressados[i].inputUpdate(entradaInteressado[i], valor );
        }
    }
    
}

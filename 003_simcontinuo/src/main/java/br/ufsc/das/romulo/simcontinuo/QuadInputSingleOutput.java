/*
 * Base for blocks with four numbered inputs and one output. inputUpdate stores values by index,
 * and subclasses compute in update, then push the result through informOutputListener to the
 * registered listeners.
 */
package br.ufsc.das.romulo.simcontinuo;

public class QuadInputSingleOutput extends Bloco implements AcceptInput {

    /**
     * There is room for four listeners only; a fifth addOutputListener call throws
     * ArrayIndexOutOfBoundsException.
     */
    private AcceptInput[] blocosInteressados = new AcceptInput[4];
    private int[] entradaInteressado = new int[4];
    private int proxInteressado=0;
    protected double valorRecebido1=0, valorRecebido2=0, valorRecebido3=0, valorRecebido4=0;

    @Override
    public void inputUpdate(int entrada, double valor) {
        switch (entrada) {
            case 0:
                valorRecebido1=valor;
                break;
            case 1:
                valorRecebido2=valor;
                break;
            case 2:
                valorRecebido3=valor;
                break;
            case 3:
                valorRecebido4=valor;
                break;
            // Any index outside 0..3 only prints a message, and no value is stored.
            default:
                System.out.println("entrada não existe!!!");
        }
    }

    public void addOutputListener(AcceptInput bloco, int entrada) {
        blocosInteressados[proxInteressado] = bloco;
        entradaInteressado[proxInteressado++] = entrada;
    }

    protected void informOutputListener(double valor) {
        // Listeners are told in registration order, each on the input index it was given when
        // added.
        for (int i = 0; i < proxInteressado; i++)
            blocosInteressados[i].inputUpdate(entradaInteressado[i], valor);
    }
}

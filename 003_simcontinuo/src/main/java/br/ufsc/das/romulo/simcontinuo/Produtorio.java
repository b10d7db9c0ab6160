/*
 * On each update, multiplies its four inputs and sends the product to its listeners.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Produtorio extends QuadInputSingleOutput implements AcceptInput {

    /**
     * Unconnected inputs keep these starting values, so pass 1 for an unused factor; a 0 would
     * force the product to 0.
     */
    public Produtorio(double v1, double v2, double v3, double v4) {
        valorRecebido1 = v1;
        valorRecebido2 = v2;
        valorRecebido3 = v3;
        valorRecebido4 = v4;
    }

    @Override
    public void update(long agora) {
        informOutputListener(valorRecebido1 * valorRecebido2 * valorRecebido3 * valorRecebido4);
    }
}

/*
 * Reports where its input lies against two limits: -1 below limiteInferior, 1 above
 * limiteSuperior, and 0 between them with both limits included; with limits 0.1 and 3, an input of
 * 3 gives 0.
 */
package br.ufsc.das.romulo.simcontinuo;

public class ComparadorUmaEntrada extends SingleInputSingleOutput implements AcceptInput {

    private double limiteInferior;
    private double limiteSuperior;
    
    public ComparadorUmaEntrada(double inf, double sup) {
        limiteInferior = inf;
        limiteSuperior = sup;
    }

    public void update(long agora) {
        if (valorRecebido < limiteInferior) {
            informOutputListener(-1);
        } else if (valorRecebido > limiteSuperior) {
            informOutputListener( 1);
        } else {
            informOutputListener( 0);
        }
    }
    
}

/*
 * Outputs (ganhoEntradaNumerador * input 0) / (ganhoEntradaDenominador * input 1); with both gains
 * 1, 10 over 4 gives 2.5, and a zero denominator gives Infinity or NaN under double arithmetic.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Divisor extends DoubleInputSingleOutput implements AcceptInput {

    private double ganhoEntradaNumerador;
    private double ganhoEntradaDenominador;
    
    public Divisor(double geNum, double geDen) {
        ganhoEntradaNumerador = geNum;   
        ganhoEntradaDenominador = geDen;   
    }
    
    public void update(long agora) {
        informOutputListener( ganhoEntradaNumerador * valorRecebido1 / ( ganhoEntradaDenominador * valorRecebido2 ));
    }
    
}

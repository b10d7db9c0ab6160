/*
 * Outputs ganhoEntradaMais times input 0 minus ganhoEntradaMenos times input 1; with both gains 2,
 * inputs 5 and 3 give 4.
 */
package br.ufsc.das.romulo.simcontinuo;

public class DiferencaComGanho extends DoubleInputSingleOutput implements
        AcceptInput {

    private double ganhoEntradaMais;
    private double ganhoEntradaMenos;
    
    public DiferencaComGanho(double geMais, double geMenos) {
        ganhoEntradaMais = geMais;   
        ganhoEntradaMenos = geMenos;   
    }
    
    public void update(long agora) {
        informOutputListener( ganhoEntradaMais * valorRecebido1 - ganhoEntradaMenos * valorRecebido2 );
    }
    
}

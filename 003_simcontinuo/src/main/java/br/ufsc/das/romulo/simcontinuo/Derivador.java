/*
 * Estimates the rate of change of its input as ganho times the change since the last update,
 * divided by the elapsed time in ms, not seconds; the first step counts from time 0.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Derivador extends SingleInputSingleOutput implements AcceptInput {
  
    private double ganho;
    private double entradaAnterior;
    private long   instanteAnterior;
    
    public Derivador(double gan) {
        ganho = gan;
        entradaAnterior = 0;
        instanteAnterior = 0;
    }
    
    public void update(long agora) {
        double passo = agora-instanteAnterior;
        informOutputListener( ganho * (valorRecebido-entradaAnterior) / passo );
        instanteAnterior  = agora;
        entradaAnterior = valorRecebido;
    }
    
}

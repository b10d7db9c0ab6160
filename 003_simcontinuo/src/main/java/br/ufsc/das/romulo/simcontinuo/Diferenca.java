package br.ufsc.das.romulo.simcontinuo;

public class Diferenca extends DoubleInputSingleOutput implements AcceptInput {
    
    /**
     * Input 0 minus input 1; an input never set reads 0.
     */
    public void update(long agora) {
        informOutputListener( valorRecebido1 - valorRecebido2 );
    }
    
}

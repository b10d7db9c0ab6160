package br.ufsc.das.romulo.simcontinuo;

public class Diferenca extends DoubleInputSingleOutput implements AcceptInput {
    
    private double myOffset = 0;
    
    public Diferenca() {
    }
    
    public Diferenca(double offset) {
        myOffset = offset;
    }
    
    /**
     * Offset plus input 0 minus input 1; an input never set reads 0.
     */
    public void update(long agora) {
        informOutputListener( myOffset + valorRecebido1 - valorRecebido2 );
    }
    
}

/*
 * Read and overwrite access to a block's current value.
 */
package br.ufsc.das.romulo.simcontinuo;

public interface AcessoAtualValor {
    
    public double getAtualValor();
    
    public double setAtualValor(double novoValor);
    
}

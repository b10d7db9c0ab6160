/*
 * Shows the last value received on its own PainelDisplay, which is added to the given container at
 * construction, and keeps a copy for getAtualValor.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.Container;

public class DisplayValor extends SingleInput implements AcceptInput, AcessoAtualValor {
    
    private PainelDisplay pd;
    private double atualValor;
    
    public DisplayValor(String n, Container c) {
        pd = new PainelDisplay( n );
        c.add( pd );
    }
    
    public double getAtualValor() {
        return atualValor;
    }
    
    /**
     * Lets other code overwrite the shown value until update replaces it on the next step.
     */
    public double setAtualValor( double novoValor) {
        pd.setValor( novoValor);
        atualValor = novoValor;
        return atualValor;
    }
    
    public void update(long agora) {
        pd.setValor( valorRecebido);
        atualValor = valorRecebido;
    }

}

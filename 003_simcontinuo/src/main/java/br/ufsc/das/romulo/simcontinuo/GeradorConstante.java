/*
 * Source block that emits the same fixed value to its listeners on every update, whatever the
 * time.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GeradorConstante extends SingleOutput {
    private double valor;
    
    //argumentos: valor
    public GeradorConstante(double val) {
        valor = val;
    }
    
    public void update(long agora) {        
        informOutputListener(valor);
    }
}

/*
 * Step source: emits 0.0 while agora is below atraso and valor from atraso on; atraso 1 and valor
 * 1.0 give 0.0 at t = 0 and 1.0 from t = 1.
 */
package br.ufsc.das.romulo.simcontinuo;

public class GeradorDegrau extends SingleOutput {
    private double valor;
    private long atraso;
    
    // argumentos: atraso em ms, nivel em unidades fisicas
    public GeradorDegrau(long atr, double val) {
        atraso = atr;
        valor = val;
    }
    
    public void update(long agora) {        
        if(agora < atraso) {
            informOutputListener(0.0);
        }
        else {
            informOutputListener(valor);
        }
    }
}

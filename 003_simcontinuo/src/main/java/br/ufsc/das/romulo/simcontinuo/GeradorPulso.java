package br.ufsc.das.romulo.simcontinuo;

public class GeradorPulso extends SingleOutput {
    private long atraso;
    private long duracao;
    private double valor;
    
    // argumentos: atraso do pulso (em ms), duracao (em ms) e amplitude
    public GeradorPulso(long atr, long dur, double val) {
        atraso = atr;
        duracao = dur;
        valor = val;
    }
    
    public void update(long agora) {        
        // Active on the half-open interval from atraso to atraso+duracao: with 40 and 10 it emits
        // valor from 40 to 49 ms and 0 from 50 ms.
        if((agora >= atraso)&&(agora < (atraso+duracao))) {
            informOutputListener(valor);
        }
        else {
            informOutputListener(0.0);
        }
    }
}

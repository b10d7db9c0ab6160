/*
 * Backlash block: the output holds its previous value while the input stays within histerese/2 of
 * it, otherwise it trails the input at exactly that distance.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Histerese extends SingleInputSingleOutput {
    double histerese;
    double saidaAnterior;
   
    // argumentos: amplitude
    public Histerese(double h) {
        histerese = h;
    }

     public void update(long agora) {
       double saida = 0;
       
       // With histerese 1 from output 0: input 0.4 keeps 0, input 2 gives 1.5, then input 1.2
       // keeps 1.5.
       if(Math.abs(valorRecebido-saidaAnterior)<=histerese/2) {
           saida = saidaAnterior;
       }
       else if(valorRecebido-saidaAnterior > histerese/2) {
           saida = valorRecebido - histerese/2;
       }
       else if(saidaAnterior-valorRecebido > histerese/2) {
           saida = valorRecebido + histerese/2;
       }
       
       informOutputListener(saida);
       
       saidaAnterior = saida;
    }
}

/*
 * A first-order block built from two inner blocks wired in a loop. A DiferencaComGanho takes the
 * external input on input 0 and the integrator's output on input 1, and feeds an Integrador with
 * gain 1 whose output is this block's output.
 */
package br.ufsc.das.romulo.simcontinuo;

public class PrimeiraOrdem extends SingleInputSingleOutput {

    DiferencaComGanho dif;// entrada 0 - sinal de entrada ; entrada 1 - saida de Y
    Integrador intr;// entrada 0 - saida de dy

    public PrimeiraOrdem(double Yinicial, double numerador, double denominador) {
        dif = new DiferencaComGanho(numerador, denominador);
        intr = new Integrador(Yinicial, 1.0); // ganho 1
        dif.addOutputListener(intr, 0);
        intr.addOutputListener(dif, 1);
    }
    /**
     * Outside listeners attach to the integrator, so they receive its output as this block's
     * output.
     */
    @Override
    public void addOutputListener(AcceptInput bloco, int entrada) {
        intr.addOutputListener(bloco, entrada);
    }

    @Override
    public void update(long agora) {
        dif.inputUpdate(0, valorRecebido);
        dif.update(agora);
        intr.update(agora);
    }

}

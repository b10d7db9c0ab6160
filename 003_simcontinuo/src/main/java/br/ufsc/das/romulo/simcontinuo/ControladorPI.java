/*
 * Acts as a PI controller on the error, input 0 minus input 1: the output is the proportional term
 * plus an integral kept between updates by the trapezoid rule.
 */
package br.ufsc.das.romulo.simcontinuo;

public class ControladorPI extends DoubleInputSingleOutput implements
        AcceptInput {

    private double ganhoProporcional;
    private double ganhoIntegral;
    private long instanteAnteriorIntegrador = 0;
    private double entradaAnteriorIntegrador = 0;
    private double saidaAnteriorIntegrador;
    
    public ControladorPI(double inicial, double ganProp, double ganInteg) {
        saidaAnteriorIntegrador = inicial;
        ganhoProporcional = ganProp;
        ganhoIntegral = ganInteg;
    }
    
    /**
     * Times arrive in ms and passo is in seconds. With ganhoIntegral 2, a 100 ms step, previous
     * error 1 and current error 3, the integral grows by 2*0.1*(1+3)/2 = 0.4. The first call
     * measures its step from time 0.
     */
    public void update(long agora) {
        // integrador
        // trata amostragem
        double passo = ((double)(agora-instanteAnteriorIntegrador))/1000;
        // regra dos trapezios (integracao numerica)
        double entrada = valorRecebido1-valorRecebido2;
        // calcula saida proporcional
        double saidaProp = ganhoProporcional*entrada;
        // calcula saida integral
        double saidaInt = saidaAnteriorIntegrador + ganhoIntegral * 
                passo * (entradaAnteriorIntegrador+entrada)/2;
        // calcula saida
        double saida = saidaProp + saidaInt;
        // informa saida e prepara para proximo comando
        informOutputListener(saida);
        // Only the integral part is kept as state; the proportional term is computed fresh each
        // step.
        instanteAnteriorIntegrador = agora;
        entradaAnteriorIntegrador  = entrada;
        saidaAnteriorIntegrador    = saidaInt;
    }
    
}

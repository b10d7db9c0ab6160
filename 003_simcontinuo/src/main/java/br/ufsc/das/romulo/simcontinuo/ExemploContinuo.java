/*
 * Builds and runs several continuous-time block-diagram simulations and plots their results. Each
 * model method creates generator, arithmetic, dynamic, Registrador and DisplayConsole blocks. It
 * wires each block's output to a numbered input of another block with addOutputListener, then
 * calls update on every block once per tick with the simulated time in ms. The hand-written update
 * order decides which inputs carry this tick's value and which still hold the previous tick's.
 * After the loop the getValores arrays of the Registrador blocks go to a JanelaGrafico as numbered
 * curves; main runs only the heater model.
 */
package br.ufsc.das.romulo.simcontinuo;

public class ExemploContinuo {

    /**
     * Tick count of the current model's loop; every model overwrites it before its loop, and most
     * models also pass it to their Registrador blocks.
     */
    private int numeroIteracoes; // numero de passos a simular
    /**
     * Simulated ms between ticks; Integrador turns the gap between calls into seconds, so 100
     * gives 0.1 s integration steps and 1 gives 0.001 s.
     */
    private long passoSimulacao; // tempo fisico simulado entre
    // duas iteracoes

    public void modeloAquecedorEletrico() {
	// definicao dos parametros do aquecedor simulado
        
        double S = 4184.0;
        double P = 1000.0;
        double R = 0.001;
        double B = 4.0;

        double Hmin = 0.1;
        double Hmax = 3.0;
        double t0 = 20.0;
        double h0 = 2.0;
        // 36000 ticks of 100 ms cover t = 0 to 3,599,900 ms, one simulated hour in 0.1 s steps.
        numeroIteracoes = 36000;
        passoSimulacao = 100;

        GeradorConstante ta = new GeradorConstante(5);
        GeradorConstante ti = new GeradorConstante(10);
        // Steps to 1 at 1,800,000 ms, halfway through the run; q below steps to 10000 at 2,400,000
        // ms, two thirds through.
        GeradorDegrau no = new GeradorDegrau(1800000,1);
        GeradorDegrau q = new GeradorDegrau(2400000,10000);
        GeradorConstante ni = new GeradorConstante(0);
        Diferenca ti_t = new Diferenca();
        Produtorio qi = new Produtorio(0.0, 0.0, S, 1.0);
        DiferencaComGanho qe = new DiferencaComGanho(P,P);
        // Both gains are 1/(B*P) = 1/4000 = 0.00025, applied to ni at input 0 and no at input 1;
        // the result is what h integrates.
        DiferencaComGanho ni_no = new DiferencaComGanho(1/(B*P),1/(B*P));
        // Starts at h0 = 2.0 with gain 1; its output feeds defeito (bounds Hmin and Hmax), regH
        // and input 0 of c.
        Integrador h = new Integrador(h0,1);
        ComparadorUmaEntrada defeito = new ComparadorUmaEntrada(Hmin,Hmax);
        Produtorio c = new Produtorio(0,S, P, B);
        Somatorio qt = new Somatorio(1,1,-1,0);
        Divisor dtdt = new Divisor(1, 1);
        // Integrates dtdt from t0 = 20.0; its output returns to ti_t and qe, closing the feedback
        // path.
        Integrador t = new Integrador(t0,1);

        Registrador regNO = new Registrador(numeroIteracoes, 0);
        Registrador regT = new Registrador(numeroIteracoes, 0);
        Registrador regH = new Registrador(numeroIteracoes, 0);

        DisplayConsole disNO = new DisplayConsole("NO ");
        DisplayConsole disYY = new DisplayConsole("YY ");
        DisplayConsole disZZ = new DisplayConsole("ZZ ");
            
        // conecta componentes
        no.addOutputListener(regNO, 0);
        // The second argument picks the listener's input slot; for multi-input blocks such as
        // ti_t, qt and dtdt the slot decides which operand a signal becomes.
        ti.addOutputListener(ti_t,0);
        t.addOutputListener(ti_t,1);
        ni.addOutputListener(qi,0);
        ti_t.addOutputListener(qi,1);
        t.addOutputListener(qe,0);
        ta.addOutputListener(qe,1);
        ni.addOutputListener(ni_no,0);
        no.addOutputListener(ni_no,1);
        ni_no.addOutputListener(h,0);
        h.addOutputListener(defeito,0);
        h.addOutputListener(regH,0);
        h.addOutputListener(c,0);
        q.addOutputListener(qt,0);
        qi.addOutputListener(qt,1);
        qe.addOutputListener(qt,2);
        qt.addOutputListener(dtdt,0);
        c.addOutputListener(dtdt,1);
        dtdt.addOutputListener(t,0);
        t.addOutputListener(regT,0);
        no.addOutputListener(disNO,0);
 	q.addOutputListener(disYY,0);
        qt.addOutputListener(disZZ,0);
 	    
 	// laco de simulacao
        for (long ms = 0; ms < numeroIteracoes * passoSimulacao; ms = ms + passoSimulacao) {
               
            // Sources update first so downstream blocks see this tick's values; at ms = 0 every
            // Integrador emits its initial value because the elapsed step is zero.
            no.update(ms);
            ni.update(ms);    
            ti.update(ms);
            ta.update(ms);
            q.update(ms);
            // t updates last in the tick, so ti_t and qe read the t output from the previous tick;
            // this one-tick delay lets the loop through t be evaluated in sequence.
            ti_t.update(ms);
            qi.update(ms);
            qe.update(ms);
            ni_no.update(ms);
            h.update(ms);
            defeito.update(ms);
            // qt needs this tick's q, qi and qe, and dtdt needs qt and c, so the order qt, c,
            // dtdt, t must be kept.
            qt.update(ms);
            c.update(ms);
            dtdt.update(ms);
            t.update(ms);
 
            // Registrador and DisplayConsole blocks update after all computing blocks, so they
            // take the current tick's values.
            regNO.update(ms);
            regT.update(ms);
            regH.update(ms);
            disNO.update(ms);
            disYY.update(ms);
            disZZ.update(ms);
            
        } // end for
                
        // Curve 1 (red) is no, curve 2 (blue) is h and curve 3 (green) is t, following the colours
        // Grafico gives to each slot.
        JanelaGrafico jg = new JanelaGrafico("aquecedor");
        jg.setDados(1, regNO.getValores());
        jg.setDados(2, regH.getValores());
        jg.setDados(3, regT.getValores());
        jg.mostra();
    } //end metodo aquecedor
    
    /**
     * Same closed loop as modeloSegundaOrdemControladorPI with a Saturacao block inserted between
     * pi and po1.
     */
    public void modeloSegundaOrdemControladorPISaturacao() {
        numeroIteracoes = 4500;
        passoSimulacao = 1;

        GeradorDegrau ger = new GeradorDegrau(1,1.0);
        Registrador rg1 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis1 = new DisplayConsole("degrau ");
        ControladorPI pi = new ControladorPI(0.0,4.0,7.0);
        Saturacao sat = new Saturacao(-1.7,1.7);
        PrimeiraOrdem po1 = new PrimeiraOrdem(0.0,5.0,5.0);
        PrimeiraOrdem po2 = new PrimeiraOrdem(0.0,2.0,2.0);
        // Adds -0.3 from 2000 ms at soma's input 1, so the second half of the plot shows the
        // loop's response to the disturbance.
        GeradorDegrau pertubacao = new GeradorDegrau(2000,-0.3);
        Somador soma = new Somador();
        
        Registrador rg2 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis2 = new DisplayConsole("segunda fase ");

        ger.addOutputListener(pi, 0);
        ger.addOutputListener(rg1, 0);
        ger.addOutputListener(dis1, 0);
        pi.addOutputListener(sat, 0);
        sat.addOutputListener(po1, 0);
        po1.addOutputListener(po2, 0);
        po2.addOutputListener(soma, 0);
        pertubacao.addOutputListener(soma, 1);
        // soma's output returns to pi's input 1 while the reference enters input 0; pi updates
        // before soma, so it sees the previous tick's output.
        soma.addOutputListener(pi, 1);
        soma.addOutputListener(rg2, 0);
        soma.addOutputListener(dis2,0);
            
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            dis1.update(t);
            rg1.update(t);
            pi.update(t);
            sat.update(t);
            po1.update(t);
            po2.update(t);
            pertubacao.update(t);
            soma.update(t);
            rg2.update(t);
            dis2.update(t);
        } // end for

        JanelaGrafico jg = new JanelaGrafico("Segunda ordem controlador PI");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }

    /**
     * pi drives po1 directly, so comparing this plot with the saturated variant isolates the
     * effect of sat.
     */
    public void modeloSegundaOrdemControladorPI() {
        numeroIteracoes = 4500;
        passoSimulacao = 1;

        GeradorDegrau ger = new GeradorDegrau(1,1.0);
        Registrador rg1 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis1 = new DisplayConsole("degrau ");
        ControladorPI pi = new ControladorPI(0.0,4.0,7.0);
        PrimeiraOrdem po1 = new PrimeiraOrdem(0.0,5.0,5.0);
        PrimeiraOrdem po2 = new PrimeiraOrdem(0.0,2.0,2.0);
        GeradorDegrau pertubacao = new GeradorDegrau(2000,-0.3);
        Somador soma = new Somador();
        
        Registrador rg2 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis2 = new DisplayConsole("segunda fase ");

        ger.addOutputListener(pi, 0);
        ger.addOutputListener(rg1, 0);
        ger.addOutputListener(dis1, 0);
        pi.addOutputListener(po1, 0);
        po1.addOutputListener(po2, 0);
        po2.addOutputListener(soma, 0);
        pertubacao.addOutputListener(soma, 1);
        soma.addOutputListener(pi, 1);
        soma.addOutputListener(rg2, 0);
        soma.addOutputListener(dis2,0);
            
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            dis1.update(t);
            rg1.update(t);
            pi.update(t);
            po1.update(t);
            po2.update(t);
            pertubacao.update(t);
            soma.update(t);
            rg2.update(t);
            dis2.update(t);
        } // end for

        JanelaGrafico jg = new JanelaGrafico("Segunda ordem controlador PI");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }
    
    /**
     * Two stages in cascade, each a Diferenca whose output is integrated and fed back to its input
     * 1; the second stage takes intr1's output at input 0.
     */
    public void modeloSegundaOrdemMalhaAberta() {
        numeroIteracoes = 4000;
        passoSimulacao = 1;

        GeradorDegrau ger = new GeradorDegrau(1,1.0);
        Registrador rg1 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis1 = new DisplayConsole("degrau ");
        Diferenca dif1 = new Diferenca();
        // With 1 ms ticks each step adds 5 * 0.001 * (previous + current input)/2, so a constant
        // input of 1 raises the output by 0.005 per tick.
        Integrador intr1 = new Integrador(0.0,5.0);
        DisplayConsole dis2 = new DisplayConsole("primeira fase ");
        Diferenca dif2 = new Diferenca();
        Integrador intr2 = new Integrador(0.0,2.0);
        
        Registrador rg2 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis3 = new DisplayConsole("segunda fase ");

        ger.addOutputListener(dif1, 0);
        ger.addOutputListener(rg1, 0);
        ger.addOutputListener(dis1, 0);
        dif1.addOutputListener(intr1, 0);
        // dif1 updates before intr1 in each tick, so the value at its input 1 is intr1's output
        // from the previous tick.
        intr1.addOutputListener(dif1, 1);
        intr1.addOutputListener(dis2, 0);
        intr1.addOutputListener(dif2, 0);
        dif2.addOutputListener(intr2, 0);
        intr2.addOutputListener(dif2, 1);
        intr2.addOutputListener(rg2, 0);
        intr2.addOutputListener(dis3, 0);
 
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            dis1.update(t);
            rg1.update(t);
            dif1.update(t);
            intr1.update(t);
            dis2.update(t);
            dif2.update(t);
            intr2.update(t);
            rg2.update(t);
            dis3.update(t);
        } // end for

        JanelaGrafico jg = new JanelaGrafico("Segunda ordem malha aberta");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }
    
    /**
     * A single Diferenca and Integrador loop driven by a unit step at t = 1 ms, the stage that
     * modeloSegundaOrdemMalhaAberta chains twice.
     */
    public void modeloPrimeiraOrdem() {
        numeroIteracoes = 1500;
        passoSimulacao = 1;

        GeradorDegrau ger = new GeradorDegrau(1,1.0);
        Registrador rg1 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis1 = new DisplayConsole("degrau ");
        Diferenca dif = new Diferenca();
        DisplayConsole dis2 = new DisplayConsole("diferenca ");
        Integrador intr = new Integrador(0.0,5.0);
        Registrador rg2 = new Registrador(numeroIteracoes, 0);
        DisplayConsole dis3 = new DisplayConsole("integrador ");

        ger.addOutputListener(dif, 0);
        ger.addOutputListener(rg1, 0);
        ger.addOutputListener(dis1, 0);
        dif.addOutputListener(intr, 0);
        dif.addOutputListener(dis2, 0);
        intr.addOutputListener(dif, 1);
        intr.addOutputListener(rg2, 0);
        intr.addOutputListener(dis3, 0);
 
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            dis1.update(t);
            rg1.update(t);
            dif.update(t);
            dis2.update(t);
            intr.update(t);
            rg2.update(t);
            dis3.update(t);
        } // end for

        JanelaGrafico jg = new JanelaGrafico("Primeira ordem");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }
    
   
    
    /**
     * Worked trace: the pulse is 10.0 for t = 40..49; the trapezoid rule adds 0.005 at t = 40,
     * 0.01 at each of t = 41..49 and 0.005 at t = 50, so the output holds 0.1 from t = 50.
     */
    public void modeloIntegradorSimples() {
        GeradorPulso ger = new GeradorPulso(40,10,10.0);
        Integrador intr = new Integrador(0.0,1.0);
        DisplayConsole dis1 = new DisplayConsole("pulso ");
        DisplayConsole dis2 = new DisplayConsole("final ");
        Registrador rg1 = new Registrador(100, 0);
        Registrador rg2 = new Registrador(100, 0);

        ger.addOutputListener(intr, 0);
        ger.addOutputListener(dis1, 0);
        ger.addOutputListener(rg1, 0);
        intr.addOutputListener(dis2, 0);
        intr.addOutputListener(rg2, 0);

        numeroIteracoes = 100;
        passoSimulacao = 1;
        
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            // intr updates right after ger, so it integrates the pulse value of the same tick.
            intr.update(t);
            dis1.update(t);
            rg1.update(t);
            dis2.update(t);
            rg2.update(t);
        } // end for
                
        JanelaGrafico jg = new JanelaGrafico("Integrador simples");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }
    
    public void modeloGanhoSimples() {
        // Pulse of 55.55 for t = 40..49 ms, doubled by gan, so curve 2 reads 111.1 during the
        // pulse and 0 elsewhere.
        GeradorPulso ger = new GeradorPulso(40,10,55.55);
        GanhoProporcional gan = new GanhoProporcional(2.0);
        DisplayConsole dis1 = new DisplayConsole("pulso ");
        DisplayConsole dis2 = new DisplayConsole("final ");
        Registrador rg1 = new Registrador(100, 0);
        Registrador rg2 = new Registrador(100, 0);

        ger.addOutputListener(gan, 0);
        ger.addOutputListener(dis1, 0);
        ger.addOutputListener(rg1, 0);
        gan.addOutputListener(dis2, 0);
        gan.addOutputListener(rg2, 0);

        numeroIteracoes = 100;
        passoSimulacao = 1;
        
        for (long t = 0; t < numeroIteracoes; t = t + passoSimulacao) {
            ger.update(t);
            gan.update(t);
            dis1.update(t);
            rg1.update(t);
            dis2.update(t);
            rg2.update(t);
        } // end for
                
        JanelaGrafico jg = new JanelaGrafico("titulo");
        jg.setDados(1, rg1.getValores());
        jg.setDados(2, rg2.getValores());
        jg.mostra();
    }
    

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Wall-clock ms printed before and after the heater model, so their difference is the time
        // to simulate and open the plot window.
        System.out.println("Inicio " + System.currentTimeMillis());
        ExemploContinuo ex = new ExemploContinuo();
        ex.modeloAquecedorEletrico();
        System.out.println("Fim " + System.currentTimeMillis());

    }
}

/*
 * Runs a real-time simulation of an electrically heated water tank. Parameter blocks, some of them
 * also registered with a UDP server, push values through a wired network of math blocks into two
 * integrators, one for level and one for temperature, and on to on-screen displays. main builds
 * the window, sets the port and then calls modeloAquecedorEletrico on its own thread, which blocks
 * for the whole run while it steps every block each 100 simulated ms in step with the wall clock.
 * The Simula and Pausa buttons share the pausado flag with that loop through synchronized methods.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Aquecedor 2006/2
 * 
 * Simulação de um aquecedor elétrico com temperatura controlada T (C)
 * e volume do tanque H (metros).
 * 
 */
public class Aquecedor2006_2 extends JFrame {
    
    /**
     * Read only when the UDP server is created, so setPortaUDP must run before
     * modeloAquecedorEletrico.
     */
    private int portaUDP;
    
    private ServidorUDPGeradorDisplay servidorUDP;
    
    private long passoSimulacao;
    private long duracaoSimulacao;
    /**
     * Wall-clock instant matching simulated time 0; each pause moves it forward by the paused
     * span.
     */
    private long baseTempo;
    /**
     * Starts true, so the loop blocks at its first step until Simula is pressed.
     */
    private boolean pausado = true;
    
    private JTextArea areaMensagem;
    private JButton jButton1, jButton2, jButton3;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    
    /**
     * Builds the block diagram, registers blocks with the UDP server and runs the timed loop; it
     * returns only after 36000 steps of 100 ms plus any paused time.
     */
    public void modeloAquecedorEletrico() {
        
        // constantes
        //   calor específico da água (J / Kg C)
        double S = 4184;
        //   massa específica da água (Kg / m**3)
        double P = 1000;
        //   constante relacionada à válvula de saída (m**-2 s**-1)
        double R = 0.001;
        //   área da seção transversal do tanque (m**2)
        double B = 4;
        //   limite mínimo Hmin (m)
        double Hmin = 0.1;
        //   limite máximo Hmax (m)
        double Hmax = 3;
        //   T0
        double t0 = 20;
        //   H no instante inicial
        double h0 = 2;
        
        // parâmetros 
        //   passo de tempo da simulação (ms)
        passoSimulacao = 100;
        //   duração total da simulação (ms)
        duracaoSimulacao = 3600000;
        
        // blocos básicos de entrada
        GeradorParametro ta = new GeradorParametro("Perturb. Ta (C)", -100,    0, 100, this.getContentPane());
        GeradorParametro ti = new GeradorParametro("Perturb. Ti (C)",    0,    0, 100, this.getContentPane());
        GeradorParametro no = new GeradorParametro("Perturb. No (Kg/s)", 0,    0, 100, this.getContentPane());
        GeradorParametro  q = new GeradorParametro("Atuação Q (J/s)", 0, 10000, 1000000, this.getContentPane());
        GeradorParametro ni = new GeradorParametro("Atuação Ni (Kg/s)",  0,    0,  100, this.getContentPane());
        // blocos matemáticos para compor o modelo
        Diferenca ti_t = new Diferenca();
        Produtorio qi = new Produtorio(0, 0, S, 1);
        // T feeds input 0 and Ta input 1, so the result is P*T - P*Ta.
        DiferencaComGanho qe = new DiferencaComGanho(P, P);
        // Gives (Ni - No)/(B*P), the level rate fed to integrator h; for Ni = 10 Kg/s and No = 0
        // that is 10/4000 = 0.0025 m/s.
        DiferencaComGanho ni_no = new DiferencaComGanho(1/(B*P), 1/(B*P));
        Integrador h = new Integrador(h0, 1);
        ComparadorUmaEntrada defeito = new ComparadorUmaEntrada(Hmin, Hmax);
        Produtorio c = new Produtorio(0, S, P, B);
        Somatorio qt = new Somatorio(1, 1, -1, 0);
        // Divides QT on input 0 by the output of c on input 1; the quotient drives integrator t.
        Divisor dtdt = new Divisor(1, 1);
        Integrador t = new Integrador(t0, 1);
        // blocos básicos de saída
        DisplayValor disNO = new DisplayValor("Medição No (Kg/s)", this.getContentPane());
        DisplayValor disQ = new DisplayValor("Medição Q (J/s)", this.getContentPane());
        DisplayValor disQT = new DisplayValor("Virtual QT (J/s)", this.getContentPane());
        DisplayValor disT = new DisplayValor("Medição T (C)", this.getContentPane());
        DisplayValor disH = new DisplayValor("Medição H (m)", this.getContentPane());
        // listeners    
        ti.addOutputListener(ti_t, 0);
         t.addOutputListener(ti_t, 1);    
         
        ni.addOutputListener(qi, 0);
        ti_t.addOutputListener(qi, 1);
        
         t.addOutputListener(qe, 0);
        ta.addOutputListener(qe, 1);
        
        ni.addOutputListener(ni_no, 0);
        no.addOutputListener(ni_no, 1);
     
        ni_no.addOutputListener(h, 0);
        
         h.addOutputListener(defeito, 0);
         h.addOutputListener(c, 0);
     
         q.addOutputListener(qt, 0);
        qi.addOutputListener(qt, 1);
        qe.addOutputListener(qt, 2);
     
        qt.addOutputListener(dtdt, 0);
         c.addOutputListener(dtdt, 1);

      dtdt.addOutputListener(t, 0);
        
        no.addOutputListener(disNO, 0);
         q.addOutputListener(disQ, 0);
        qt.addOutputListener(disQT, 0);
         t.addOutputListener(disT, 0);
         h.addOutputListener(disH, 0);

        // configura UDP
        servidorUDP = new ServidorUDPGeradorDisplay(portaUDP, 7);
        servidorUDP.setAcessoViaRede(0, "sta", ta);
        servidorUDP.setAcessoViaRede(1, "st-", disT);       
        servidorUDP.setAcessoViaRede(2, "sti", ti);       
        servidorUDP.setAcessoViaRede(3, "sno", no);       
        servidorUDP.setAcessoViaRede(4, "sh-", disH);       
        servidorUDP.setAcessoViaRede(5, "ani", ni);       
        servidorUDP.setAcessoViaRede(6, "aq-", q);       
        servidorUDP.start();
        
        // Packs again so the window fits the panels added to the content pane above.
        this.pack();
        
        baseTempo = System.currentTimeMillis();
        
        // laço principal de simulação
        for (long ms=0; ms < duracaoSimulacao; ms+= passoSimulacao) {
            
            try {
                // Sleeps until ms of wall-clock time have passed since baseTempo; at ms = 500 with
                // 430 ms elapsed it sleeps 70 ms. The loop rechecks because sleep may end early,
                // and an exception skips the rest of the wait.
                while (System.currentTimeMillis()-baseTempo < ms) {
                    Thread.sleep(ms-(System.currentTimeMillis()-baseTempo));
                }
            } catch (Exception e ) {
            }
            // Checked after the wait, so a pause requested during the sleep stops the loop before
            // this step's updates.
            esperaSePausado();

            // Inputs first, then math blocks, then displays. The blocks shown here push output to
            // listeners only inside update, so a consumer updated after its producer sees this
            // step's value, and one updated before it sees the last step's value, as ti_t does
            // with t.
            no.update(ms);
            ni.update(ms);
            ti.update(ms);
            ta.update(ms);
             q.update(ms);
          ti_t.update(ms);
            qi.update(ms);
            qe.update(ms);
          ni_no.update(ms);
             h.update(ms);
       defeito.update(ms);
            qt.update(ms);
             c.update(ms);
          dtdt.update(ms);
             t.update(ms);
          disNO.update(ms);
            disQ.update(ms);
           disQT.update(ms);
            disT.update(ms);
            disH.update(ms);
            
        }
    }

    public Aquecedor2006_2() {
        initComponents();
    }
    
    /**
     * Needs initComponents to have created areaMensagem first; if the local host can't be
     * resolved, the message shows Unknown.
     */
    private void setPortaUDP(int porta) {
        portaUDP = porta;
        try {
            System.out.println("Escutando porta UDP "+portaUDP+" do host "+InetAddress.getLocalHost());
            areaMensagem.setText("Porta UDP "+portaUDP+" do host "+InetAddress.getLocalHost());
        } catch (UnknownHostException e) {
            System.out.println("Escutando porta UDP "+portaUDP+" do host "+"Unknown");
            areaMensagem.setText("Porta UDP "+portaUDP+" do host "+"Unknown");
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        areaMensagem = new JTextArea();
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        
        // Six rows by two columns: the message area and the button panel take the first two cells,
        // and the panels added in modeloAquecedorEletrico fill the rest.
        getContentPane().setLayout(new GridLayout(6, 2));
        
        setTitle("Aquecedor 2006/2");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        
        jScrollPane1.setViewportView(areaMensagem);
        
        getContentPane().add(jScrollPane1);
        
        jPanel1.setLayout(new GridLayout(1, 3));
        
        jButton1.setFont(new Font("Arial", 0, 14));
        jButton1.setText("Simula");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                simulaActionPerformed(evt);
            }
        });
        
        jPanel1.add(jButton1);
        
        jButton2.setFont(new Font("Arial", 0, 14));
        jButton2.setText("Pausa");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pausaActionPerformed(evt);
            }
        });
        
        jPanel1.add(jButton2);
        
        jButton3.setFont(new Font("Arial", 0, 14));
        jButton3.setText("Fim");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fimActionPerformed(evt);
            }
        });
        
        jPanel1.add(jButton3);
        
        getContentPane().add(jPanel1);
        
        pack();
    }//GEN-END:initComponents
    
    private synchronized boolean getPausado() {
        return pausado;
    }
    
    /**
     * Wakes the simulation thread when the flag is cleared; setting it true only makes the loop
     * wait at its next check.
     */
    private synchronized void setPausado(boolean b) {
        pausado = b;
        if (!pausado) notify();
    }

    /**
     * Blocks on this object's monitor until setPausado(false) notifies. The paused span is then
     * added to baseTempo so the next sleep does not count it as elapsed simulated time.
     */
    private synchronized void esperaSePausado() {
        if (pausado) {
            long inicioPausa = System.currentTimeMillis();
            try {
                wait();
            } catch (InterruptedException ie) {}
            long fimPausa = System.currentTimeMillis();
            baseTempo += (fimPausa - inicioPausa);
        }
    }
    
    private void simulaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_simulaActionPerformed
        setPausado(false);
    }//GEN-LAST:event_simulaActionPerformed

    private void pausaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pausaActionPerformed
        setPausado(true);
    }//GEN-LAST:event_pausaActionPerformed

    private void fimActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fimActionPerformed
        System.exit(0);
    }//GEN-LAST:event_fimActionPerformed

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        System.exit(0);
    }//GEN-LAST:event_exitForm
    
    /**
     * The optional first argument is the UDP port, 4545 by default, and a non-number throws
     * NumberFormatException. The simulation runs on this thread after the window is shown, so Fim
     * prints only when it ends.
     */
    public static void main(String args[]) {
        System.out.println("Inicio "+System.currentTimeMillis());
        int porta;
        if (args.length > 0) {
            porta = Integer.parseInt(args[0]);
        } else {
            porta = 4545;
        }
        Aquecedor2006_2 aq = new Aquecedor2006_2();
        aq.setPortaUDP(porta);
        aq.show();
        aq.modeloAquecedorEletrico();
        System.out.println("Fim "+System.currentTimeMillis());
    }

    
}

/*
 * Builds and runs a real-time block-diagram simulation of an electric water heater tank inside a
 * Swing window. modeloAquecedorEletrico places input generators and displays on the content pane
 * and creates calculation blocks. It wires each block's output to a numbered input of another
 * block and exposes nine blocks over UDP. It then updates every block once per 100 ms tick for 60
 * simulated minutes, pacing ticks against the wall clock. The Simula and Pausa buttons change the
 * shared pausado flag from the event thread, and the simulation thread blocks in esperaSePausado
 * until it is released. setPortaUDP must run before modeloAquecedorEletrico, because the port is
 * read when the server is created.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Aquecedor2008_1 extends JFrame
{
	/**
	 * Read only once, when the UDP server is built in modeloAquecedorEletrico.
	 */
	private int portaUDP;
	private ServidorUDPGeradorDisplay servidorUDP;
	/**
	 * Tick length in milliseconds, and also how far simulated time advances per iteration.
	 */
	private long passoSimulacao;
	private long duracaoSimulacao;
	/**
	 * Wall-clock instant that matches simulated time zero; every pause shifts it forward by the
	 * paused span.
	 */
	private long baseTempo;
	
	/**
	 * Starts true so the loop blocks before its first tick until Simula is pressed.
	 */
	private boolean pausado = true;

	
	/**
	 * Runs on the calling thread and returns only after the whole simulated duration has elapsed
	 * in real time, pauses included.
	 */
	public void modeloAquecedorEletrico()
	{
		final double S =  4184.0,  // [j/(kg oC)]
		P =  1000.0,  // [kg/m^3]
		R =  1.000E-3,// [m^2]
		B =  4.0,     // [m^2]
		Hmin =  0.1,  // [m]
		Hmax =  3.0,  // [m]
		t0 =  20.0,   // [oC]     ;	// inicial
		h0 =  2.0,    // [m]      ;	// inicial
		Taa =  80.0;  //	[oC]

		passoSimulacao = 100; // milisegundos
		// 3,600,000 ms divided by the 100 ms step gives 36,000 ticks.
		duracaoSimulacao = 60*60*1000; // milisegundos = 60 minutos
		
		// Entradas
		GeradorParametro ta = new GeradorParametro("Perturb. Ta (C)", -100.0  , 0.0, 100.0, this.getContentPane());						//-1.0E+2[oC]
		GeradorParametro ti = new GeradorParametro("Perturb. Ti (C)", 0.0, 0.0, 100.0, this.getContentPane());
		GeradorParametro no = new GeradorParametro("Perturb. No (Kg/s)", 0.0, 0.0, 100.0, this.getContentPane());						//+0.0E+0[kg/s]
		
		GeradorParametro q  = new GeradorParametro("Atuação Q (J/s)",   0.0, 1000.0*10.0, 1000.0*1000.0, this.getContentPane());		//+0.0E+0[j/s]
		GeradorParametro ni  = new GeradorParametro("Atuação Ni (Kg/s)",   0.0, 0.0, 100.0, this.getContentPane());						//+0.0E+0[kg/s]
		GeradorParametro na  = new GeradorParametro("Atuação Na (Kg/s)",   0.0, 0.0, 10.0, this.getContentPane());						//+0.0E+0[kg/s]
		GeradorParametro nf  = new GeradorParametro("Atuação Nf (Kg/s)",   0.0, 0.0, 100.0, this.getContentPane());						//+0.0E+0[kg/s]

		// Cálculos
		Diferenca ti_t = new Diferenca();									// ti-(t)[oC]
		Produtorio qi = new Produtorio(0.0D,0.0D,S,1.0D);					// qi=Ni*S*(ti-t) [j/s]
		GeradorConstante taa = new GeradorConstante(Taa);					// Taa
		Diferenca x_t = new Diferenca();									// Taa-(t)[oC]
		Produtorio qa = new Produtorio(0.0D,0.0D,S,1.0D);					// qa=Na*S*(Taa-t) [j/s]
		DiferencaComGanho qe = new DiferencaComGanho(P,P);					// qe=P*(t-ta) [j/s]
		Somador nia = new Somador();										// nia=ni+na [kg/s]
		Somador nof = new Somador();										// nof=no+nf [kg/s]
		DiferencaComGanho niaof = new DiferencaComGanho(1/(P*B),1/(P*B));						// niaof=(nia-nof)/(PB) [m/s]
		// The level starts at h0 = 2.0 m and receives niaof on input 0.
		Integrador h = new Integrador(h0, 1.0D);								// h=\int{niaof}
		// Hmin and Hmax are the bounds passed to the comparator, whose output feeds only the alarm
		// display.
		ComparadorUmaEntrada defeito = new ComparadorUmaEntrada(Hmin, Hmax);		// -1,0,1 = defeito por <,ok,>
		Somatorio qt = new Somatorio(1,1,1,-1);						// qt = q + qi + qa - qe [j/s]
		Produtorio c = new Produtorio(0.0D,S,P,B);							// c=B*S*P*h[j/oC]
		// Takes qt on input 0 and c on input 1, and its output drives the temperature integrator
		// t.
		Divisor dtdt = new Divisor(1.0, 1.0);													// dt/dt
		Integrador t = new Integrador(t0, 1.0D);							// temperatura

		// Displays
		DisplayValor disNO = new DisplayValor("Medição No (Kg/s)",this.getContentPane());			//+0.0E+0[kg/s]
		DisplayValor disQ =  new DisplayValor("Medição Q (J/s)",this.getContentPane());				//+0.0E+0[j/s]
		DisplayValor disQT = new DisplayValor("Virtual QT (J/s)",this.getContentPane());			//+0.0E+0[j/s]
		DisplayValor disT =  new DisplayValor("Medição T (C)",this.getContentPane());				//0.0[oC]
		DisplayValor disH =  new DisplayValor("Medição H (m)",this.getContentPane());			// 0.0[m]
		DisplayValor disDefeito =  new DisplayValor("Alarme H",this.getContentPane());			// -1,0,1 = defeito por <,ok,>

		// no meio
		ti.addOutputListener(ti_t,0);
		// t also feeds x_t and qe, closing a feedback loop; those blocks update before t in each
		// tick, so they read the temperature from the previous tick.
		t.addOutputListener(ti_t,1);
		
		ni.addOutputListener(qi,0);
		ti_t.addOutputListener(qi,1);
		
		taa.addOutputListener(x_t,0);		
		t.addOutputListener(x_t,1);
		
		na.addOutputListener(qa,0);
		x_t.addOutputListener(qa,1);
		
		t.addOutputListener(qe,0);
		ta.addOutputListener(qe,1);
		
		ni.addOutputListener(nia,0);
		na.addOutputListener(nia,1);
		
		no.addOutputListener(nof,0);
		nf.addOutputListener(nof,1);
		
		nia.addOutputListener(niaof,0);
		nof.addOutputListener(niaof,1);
		
		niaof.addOutputListener(h,0);
		
		h.addOutputListener(defeito,0);
		
		h.addOutputListener(c,0);
		
		q.addOutputListener(qt,0);
		qi.addOutputListener(qt,1);
		qa.addOutputListener(qt,2);
		qe.addOutputListener(qt,3);
		
		qt.addOutputListener(dtdt,0);
		c.addOutputListener(dtdt,1);
		
		dtdt.addOutputListener(t,0);

		// na saída
		no.addOutputListener(disNO,0);
		q.addOutputListener(disQ,0);
		qt.addOutputListener(disQT,0);
		t.addOutputListener(disT,0);
		h.addOutputListener(disH,0);
		defeito.addOutputListener(disDefeito,0);

		// Nine slots, and each index 0 to 8 below binds one generator or display to a
		// three-character name.
		servidorUDP = new ServidorUDPGeradorDisplay(portaUDP,9);
		servidorUDP.setAcessoViaRede(0,"sta",ta);
		servidorUDP.setAcessoViaRede(1,"st-",disT);
		servidorUDP.setAcessoViaRede(2,"sti",ti);
		servidorUDP.setAcessoViaRede(3,"sno",no);
		servidorUDP.setAcessoViaRede(4,"sh-",disH);
		servidorUDP.setAcessoViaRede(5,"ani",ni);
		servidorUDP.setAcessoViaRede(6,"aq-",q);
		servidorUDP.setAcessoViaRede(7,"ana",na);
		servidorUDP.setAcessoViaRede(8,"anf",nf);
		servidorUDP.start();

		this.pack();
		
		// Taken just before the loop, so tick 0 needs no pacing wait.
		baseTempo = System.currentTimeMillis();
		
		// Várias iterações da simulação
		for( long tempoSimulacao = 0; tempoSimulacao < duracaoSimulacao; tempoSimulacao += passoSimulacao)
		{
			// Um tick da simulação
			try
			{
				// Loops because sleep can return early; at tick 5 (500 ms), with 430 ms elapsed,
				// it sleeps 70 ms and checks again.
				while(System.currentTimeMillis()-baseTempo < tempoSimulacao)
					Thread.sleep(tempoSimulacao-(System.currentTimeMillis()-baseTempo));
			}
			catch(Exception e)
			{
				;
			}

			// Comes after pacing; the paused span is added to baseTempo, so later ticks are not
			// rushed to catch up.
			esperaSePausado();
			
			// Generators update first, then each block after the blocks feeding it; moving a block
			// earlier would make it read its inputs' values from the previous tick.
			ta.update(tempoSimulacao);
			ti.update(tempoSimulacao);
			no.update(tempoSimulacao);
			
			q.update(tempoSimulacao);
			ni.update(tempoSimulacao);
			na.update(tempoSimulacao);
			nf.update(tempoSimulacao);
			
			ti_t.update(tempoSimulacao);			
			qi.update(tempoSimulacao);
			
			taa.update(tempoSimulacao);
			x_t.update(tempoSimulacao);
			qa.update(tempoSimulacao);
			
			qe.update(tempoSimulacao);
			
			nia.update(tempoSimulacao);
			nof.update(tempoSimulacao);
			niaof.update(tempoSimulacao);
			h.update(tempoSimulacao);

			defeito.update(tempoSimulacao);

			qt.update(tempoSimulacao);
			c.update(tempoSimulacao);

			dtdt.update(tempoSimulacao);
			t.update(tempoSimulacao);

			// Displays update last so they show this tick's values.
			disNO.update(tempoSimulacao);
			disQ.update(tempoSimulacao);
			disQT.update(tempoSimulacao);
			disT.update(tempoSimulacao);
			disH.update(tempoSimulacao);
			disDefeito.update(tempoSimulacao);
		}//for

		
	}//modeloAquecedorEletrico




  /**
   * Builds only the static window; the model's panels are added later by modeloAquecedorEletrico.
   */
  public Aquecedor2008_1() {
    initComponents();
  }

	private void setPortaUDP(int p)
	{
		this.portaUDP = p;
	}

  
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {//GEN-BEGIN:initComponents
    jScrollPane1 = new JScrollPane();
    areaMensagem = new JTextArea();
    jPanel1 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();
    jButton3 = new JButton();

    // The model's generators and displays are later added to this same 6 by 2 grid, after the text
    // area and button panel.
    getContentPane().setLayout(new GridLayout(6, 2));

    setTitle("Aquecedor 2006/1");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });
    getAccessibleContext().setAccessibleName("Aquecedor 2006/1");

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

    // Sizes the window for the controls alone; the pack in modeloAquecedorEletrico resizes it once
    // the model panels exist.
    pack();
  }//GEN-END:initComponents


	/**
	 * Synchronized so that a read from another thread sees the latest value written by setPausado.
	 */
	private synchronized boolean getPausado()
	{
		return pausado;
	}

	/**
	 * Called from button handlers on the event thread; notify wakes the simulation thread only
	 * when unpausing.
	 */
	private synchronized void setPausado(boolean b)
	{
		this.pausado = b;
		if(!this.pausado)
			notify();
	}

	/**
	 * Uses if, not a loop, so one notify lets the tick proceed.
	 */
	private synchronized void esperaSePausado()
	{
		if(pausado)
		{
			long inicioPausa = System.currentTimeMillis();
			try
			{
				// wait releases this object's monitor, which lets setPausado enter and notify.
				wait();
			} catch (InterruptedException ie) {;}
			long fimPausa = System.currentTimeMillis();
			// desconta da base de tempo o periodo em pausa
			baseTempo += (fimPausa-inicioPausa);
		}
	}

  private void simulaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_simulaActionPerformed
		// The same call starts the first run and resumes after a pause.
		setPausado(false);
  }//GEN-LAST:event_simulaActionPerformed

  private void pausaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pausaActionPerformed
		setPausado(true);
  }//GEN-LAST:event_pausaActionPerformed

  private void fimActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fimActionPerformed
		// Ends the whole JVM, stopping the simulation loop and the UDP server along with the
		// window.
		System.exit(0);
  }//GEN-LAST:event_fimActionPerformed

  /** Exit the Application */
  private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    System.exit(0);
  }//GEN-LAST:event_exitForm

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
		System.out.println("Inicio "+System.currentTimeMillis());
		
		int porta;
		// The first argument is parsed as the port; a non-numeric value throws
		// NumberFormatException before any window opens.
		if(args.length>0)
			porta = Integer.parseInt(args[0]);
		else
			porta = 4545;
    Aquecedor2008_1 aq = new Aquecedor2008_1();
		// Replaces the title set in initComponents.
		aq.setTitle("Aquecedor 2008/1");
		aq.setPortaUDP(porta);
    aq.show();
    // Runs the blocking loop on the main thread rather than the event thread, so the buttons keep
    // responding while it runs.
    aq.modeloAquecedorEletrico();
		System.out.println("Fim "+System.currentTimeMillis());
  }
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JTextArea areaMensagem;
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  // End of variables declaration//GEN-END:variables
  
}

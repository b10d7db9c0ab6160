/*
 * Frame that holds one Grafico: the constructor adds it, registers a close handler, packs and
 * shows the window; afterwards setDados forwards arrays to the panel and mostra asks it to
 * repaint.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class JanelaGrafico extends JFrame {
    private Grafico graf;
    
    
    public JanelaGrafico(String titulo) {
        setTitle(titulo);

        graf = new Grafico();
        getContentPane().add(graf);

        initComponents();
        show();
    }
    
    private void initComponents() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        pack();
    }
    
    /**
     * Closing any such window ends the whole JVM, taking other open plot windows with it.
     */
    private void exitForm(WindowEvent evt) {
        System.exit(0);
    }
    
    public void setDados(int curva, double[] dados) {
        graf.setDados(curva, dados);
    }
    
    public void mostra() {
        graf.repaint();
    }
}

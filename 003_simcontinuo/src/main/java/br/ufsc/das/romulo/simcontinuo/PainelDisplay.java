/*
 * A Swing panel that shows one named reading as two labels side by side in a one-row grid: the
 * name on the left and the formatted value on the right.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PainelDisplay extends JPanel {

    NumberFormat numberFormat;
    
    public PainelDisplay(String n) {
        // initComponents must run first, because it creates the nome label whose placeholder text
        // the next line replaces with the given name.
        initComponents();
        nome.setText(n);
        // The default-locale NumberFormat decides the decimal and grouping separators and rounds
        // to at most three fraction digits, so 3.14159 shows as 3.142 in an English locale.
        numberFormat = NumberFormat.getInstance();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        nome = new javax.swing.JLabel();
        valor = new javax.swing.JLabel();

        setLayout(new java.awt.GridLayout(1, 2));

        nome.setFont(new java.awt.Font("Arial", 0, 14));
        nome.setHorizontalAlignment(SwingConstants.RIGHT);
        nome.setText("nome");
        add(nome);
        nome.getAccessibleContext().setAccessibleName("nome");

        valor.setFont(new java.awt.Font("Arial", 0, 14));
        valor.setHorizontalAlignment(SwingConstants.CENTER);
        valor.setText("valor");
        add(valor);
        valor.getAccessibleContext().setAccessibleName("valor");

    }//GEN-END:initComponents


    /**
     * Callers push each new reading here; the number is formatted with the constructor's
     * NumberFormat before it replaces the label text.
     */
    public void setValor(double d) {
        String s = numberFormat.format(d);
        valor.setText(s);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel nome;
    private javax.swing.JLabel valor;
    // End of variables declaration//GEN-END:variables

}

/*
 * A Swing panel for reading and changing one parameter of a GeradorParametro: a name label, an
 * editable field and an "Altera" button in one row. Pressing the button parses the field with the
 * locale's NumberFormat. The value goes to the generator only when it lies inside the
 * constructor's inclusive [min, max] range. The field is then rewritten either with the accepted
 * value or, on rejection or bad text, with the generator's current value, so rejected text never
 * stays on screen. setValor lets other code refresh the field directly.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PainelParametro extends JPanel {

    private GeradorParametro geradorAssociado;
    private double minValor;
    private double maxValor;
    NumberFormat numberFormat;
    public PainelParametro(String n, GeradorParametro gp, double min, double atual, double max) {
        geradorAssociado = gp;
        minValor=min;
        maxValor=max;
        // initComponents must run before the labels and field are filled, because it creates them.
        initComponents();
        numberFormat = NumberFormat.getInstance();
        nomeParametro.setText(n);
        valorParametro.setText(numberFormat.format(atual));
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        nomeParametro = new javax.swing.JLabel();
        valorParametro = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();

        // With one row fixed, GridLayout ignores the column count and gives each of the three
        // added components its own equal-width column.
        setLayout(new java.awt.GridLayout(1, 2));

        nomeParametro.setFont(new java.awt.Font("Arial", 0, 14));
        nomeParametro.setHorizontalAlignment(SwingConstants.CENTER);
        nomeParametro.setText("nome");
        add(nomeParametro);

        valorParametro.setFont(new java.awt.Font("Arial", 0, 14));
        valorParametro.setHorizontalAlignment(SwingConstants.CENTER);
        valorParametro.setText("jTextField1");
        add(valorParametro);

        jButton1.setFont(new java.awt.Font("Arial", 0, 14));
        jButton1.setText("Altera");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alteraValor(evt);
            }
        });
        add(jButton1);

    }//GEN-END:initComponents

    /**
     * Runs on the Swing event thread when "Altera" is pressed.
     */
    private void alteraValor(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        double x;
        try {
            // NumberFormat.parse reads only a leading number, so "5x" is taken as 5, while text
            // with no leading number throws ParseException.
            x = numberFormat.parse(valorParametro.getText()).doubleValue();
            // The bounds are inclusive: with min 0 and max 10, 10 is accepted, and 10.5 is
            // rejected and replaced by the generator's current value.
            if (x >= minValor && x <= maxValor)
                geradorAssociado.setAtualValor(x);
            else 
                x = geradorAssociado.getAtualValor();
        } catch (ParseException pe) {
            x = geradorAssociado.getAtualValor();
        }
        // The field is reformatted in every case, so accepted input is also normalised, for
        // example "5x" becomes "5".
        valorParametro.setText(numberFormat.format(x));
    }//GEN-LAST:event_jButton1ActionPerformed
    public void setValor(double d) {
        String s = numberFormat.format(d);
        valorParametro.setText(s);
    }
        // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel nomeParametro;
    private javax.swing.JTextField valorParametro;
    // End of variables declaration//GEN-END:variables

}

/*
 * Each update appends a line with its label, the current time and the last value received to a
 * shared text area.
 */
package br.ufsc.das.romulo.simcontinuo;

import javax.swing.JTextArea;

public class DisplayMensagem extends SingleInput implements AcceptInput {

    private String texto = "";
    private JTextArea areaMensagem;
    
    public DisplayMensagem(JTextArea am, String s) {
        texto = s;
        areaMensagem = am;
    }
    
    public void update(long agora) {
        areaMensagem.append( "\n" + texto + "T="+agora+"  valor="+valorRecebido);
    }
    
}

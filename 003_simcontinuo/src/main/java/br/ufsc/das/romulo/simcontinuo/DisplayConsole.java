/*
 * Each update prints its label, the current time and the last value received to standard output.
 */
package br.ufsc.das.romulo.simcontinuo;

public class DisplayConsole extends SingleInput implements AcceptInput {

    private String texto = "";

    public DisplayConsole() {        
    }
    
    public DisplayConsole(String s) {
        texto = s;
    }
    
    public void update(long agora) {
        System.out.println( texto + "T="+agora+"  valor="+valorRecebido);
    }
    
}

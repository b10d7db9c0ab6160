/*
 * Maps three-character commands to AcessoAtualValor objects for the UDP server. Slots are filled
 * with setAcessoViaRede. fazComando finds the matching slot, then sets the value when the command
 * starts with "a" and otherwise reads it.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.text.NumberFormat;

public class ServidorUDPGeradorDisplay extends ServidorUDP {
    
    private String[] comando;
    private AcessoAtualValor[] geradorDisplay;
    private NumberFormat numberFormat;
    
    public ServidorUDPGeradorDisplay(int p, int nTiposComandos) {
        super(p);
        comando = new String[nTiposComandos];
        geradorDisplay = new AcessoAtualValor[nTiposComandos];
        numberFormat = NumberFormat.getInstance();
    }
    
    public void setAcessoViaRede(int i, String com, AcessoAtualValor aav) {
        comando[i] = com;
        geradorDisplay[i] = aav;
    }
    
    @Override
    protected String fazComando(String com, double val) {
        int i;
        // A linear search by exact string. Every slot must be filled before requests arrive,
        // because calling equals on an empty slot throws NullPointerException.
        for (i=0; i < comando.length; i++) 
            if (comando[i].equals(com))
                break;
        if ( i == comando.length)
            return "111";
        double res;
        if (com.startsWith("a")) {
            res = geradorDisplay[i].setAtualValor(val);
        } else 
            res = geradorDisplay[i].getAtualValor();
        // The reply repeats the command followed by Double's string form, not numberFormat; for
        // example, command "xyz" with result 2.5 gives "xyz2.5".
        return com + res;
    }
}

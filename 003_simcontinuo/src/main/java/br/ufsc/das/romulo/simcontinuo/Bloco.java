package br.ufsc.das.romulo.simcontinuo;

/**
 * Base of all blocks; update is called once per step with the time in ms, and this default ignores
 * it.
 */
public class Bloco {
    
    public void update(long agora) {
        /* dummy para objetos do tipo
           que nao se preocupam com tempo
         */
    }
    
}

/*
 * Delays its input by a fixed number of updates with a ring buffer: each update emits the value
 * stored it updates earlier, or zero during the first it updates. it must be at least 1.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Atraso extends SingleInputSingleOutput {

    private int iteracoes;
    private double memoria[];
    private int posicao;
    
    public Atraso(int it) {
        iteracoes = it;
        memoria = new double[iteracoes];
        for (int i=0 ; i<iteracoes ; i++) {
            memoria[i] = 0.0;
        }
        posicao = 0;
    }
    
    public void update(long agora) {
        informOutputListener(memoria[posicao]);
        memoria[posicao] = valorRecebido;
        posicao = (posicao+1) % iteracoes;
    }
    
}

/*
 * On each update, clamps the input to [min, max] and sends the result on. For example, with min -1
 * and max 1, an input of 2.5 gives 1, while -0.3 passes unchanged.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Saturacao extends SingleInputSingleOutput implements AcceptInput {
    private double minimo;
    private double maximo;

    public Saturacao(double min, double max) {
        minimo = min;
        maximo = max;
    }

    @Override
    public void update(long agora) {
        if (valorRecebido < minimo)
            informOutputListener(minimo);
        else if (valorRecebido > maximo)
            informOutputListener(maximo);
        else
            informOutputListener(valorRecebido);
    }
}

package br.ufsc.das.romulo.simcontinuo;

/**
 * Interface para comunicação entre blocos.<br>
 *
 */
public interface AcceptInput {

    /**
     * Chamado pela componente parceira para informar um valor.
     * @param entrada Entrada para a qual o valor está sendo fornecido.
     * @param valor Valor fornecido.
     */
    public void inputUpdate(int entrada, double valor);

}

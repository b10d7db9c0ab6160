/*
 * On each update, sends the weighted sum of its four inputs. For example, gains 1, -1, 0, 0 with
 * inputs 5 and 3 give 2, and a zero gain drops an unused input.
 */
package br.ufsc.das.romulo.simcontinuo;

public class Somatorio extends QuadInputSingleOutput implements AcceptInput {

    private double ganho1;
    private double ganho2;
    private double ganho3;
    private double ganho4;

    public Somatorio(double g1, double g2, double g3, double g4) {
        ganho1 = g1;
        ganho2 = g2;
        ganho3 = g3;
        ganho4 = g4;
    }
    @Override
    public void update(long agora) {
        informOutputListener(valorRecebido1 * ganho1 + valorRecebido2 * ganho2 + valorRecebido3 * ganho3 + valorRecebido4 * ganho4);
    }
}

/*
 * A dead zone with noise: an input strictly inside (-zm/2, zm/2) gets a random offset, uniform in
 * [-zm/2, zm/2), plus +zm/2 or -zm/2 by its sign. Inputs outside the band pass unchanged.
 */
package br.ufsc.das.romulo.simcontinuo;

import java.util.Random;

public class ZonaMortaVertical extends SingleInputSingleOutput {

    private double zonaMorta;
    private Random gerador;

    public ZonaMortaVertical(double zm) {
        zonaMorta = zm;
        // The generator is seeded from the clock, so the noise differs between runs.
        gerador = new Random(System.currentTimeMillis());
    }

    @Override
    public void update(long agora) {
        double saida;
        if (valorRecebido > -zonaMorta / 2 && valorRecebido < zonaMorta / 2) // dentro da zona morta
        {
            // For example, with zm 2 and input 0.3, the noise in [-1, 1) plus 1 gives an output in
            // [0, 2); an input of exactly 0 gets only the noise.
            saida = (gerador.nextDouble() - 0.5) * zonaMorta; // define o desvio da morta
            if (valorRecebido > 0) 
                saida += zonaMorta/2;
            if (valorRecebido < 0) 
                saida -= zonaMorta/2;
        } else {// fora da zona morta
            saida = valorRecebido;
        }
        informOutputListener(saida);
    }
}

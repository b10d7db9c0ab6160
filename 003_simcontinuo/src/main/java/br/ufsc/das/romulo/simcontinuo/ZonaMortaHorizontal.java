/*
 * Inputs strictly inside the band (-zm/2, zm/2) are pushed out to +zm/2 or -zm/2 by their sign;
 * other inputs pass unchanged.
 */
package br.ufsc.das.romulo.simcontinuo;

public class ZonaMortaHorizontal extends SingleInputSingleOutput {

    private double zonaMorta;

    public ZonaMortaHorizontal(double zm) {
        zonaMorta = zm;
    }
    
    @Override
    public void update(long agora) {
        double saida;
        // For example, with zm 2: input 0.3 gives 1, -0.3 gives -1, exactly 0 gives 0, and 1.5
        // passes as 1.5.
        if (valorRecebido > -zonaMorta / 2 && valorRecebido < zonaMorta / 2) // dentro da zona morta
        {
            saida = 0;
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

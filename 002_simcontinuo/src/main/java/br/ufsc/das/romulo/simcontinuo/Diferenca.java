package br.ufsc.das.romulo.simcontinuo;

public class Diferenca extends DoubleInputSingleOutput implements AcceptInput
{
	private double myOffset = 0;
	public Diferenca( )
	{
	}

	public Diferenca( double offset )
	{
		myOffset = offset;
	}

	public void update( long agora )
	{
		// Input 0 minus input 1, plus offset.
		informOutputListener( myOffset + valorRecebido1 - valorRecebido2);
	}

}

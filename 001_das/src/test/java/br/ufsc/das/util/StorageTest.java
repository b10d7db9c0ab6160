/*
 * Checks Storage's mean and sample standard deviation over ten values, both with and without a
 * tenth cut from each end.
 */
package br.ufsc.das.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class StorageTest {

	@Test
	public void mediaEDesvioComESemODecimoDeCadaPonta() {
		Storage sto = new Storage(10);
		long[] valores = { 9, 3, 100, 1, 5, 7, 2, 8, 4, 6 };
		for (int i = 0; i < valores.length; i++) {
			sto.store(valores[i]);
		}
		assertEquals(10, sto.getCount());
		assertEquals(14.5, sto.getAverage(false), 1e-9);
		assertEquals(30.152390728873666, sto.getDP(false), 1e-9);
		// With limit, sorting drops 1 and 100 and leaves 2 to 9, giving a mean of 5.5 and a sample
		// variance of 42/7 = 6.
		assertEquals(5.5, sto.getAverage(true), 1e-9);
		assertEquals(Math.sqrt(6), sto.getDP(true), 1e-9);
	}

}

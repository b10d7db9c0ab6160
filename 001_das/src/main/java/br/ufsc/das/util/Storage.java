package br.ufsc.das.util;

import java.util.Arrays;

public class Storage {

	private long[] values;
	private int count = 0;

	public Storage(int size) {
		values = new long[size];
	}

	public void store(long value) {
		values[count++] = value;
	}

	public int getCount() {
		return count;
	}

	public double getAverage(boolean limit) {
		return average(considered(limit));
	}

	private static double average(long[] v) {
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += v[i];
		}
		return sum / v.length;
	}

	// Desvio padrao da amostra
	public double getDP(boolean limit) {
		long[] v = considered(limit);
		double average = average(v);
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += (v[i] - average) * (v[i] - average);
		}
		return Math.sqrt(sum / (v.length - 1));
	}

	// Com limit, o decimo mais baixo e o decimo mais alto dos valores ficam de fora
	private long[] considered(boolean limit) {
		long[] v = Arrays.copyOf(values, count);
		if (!limit) {
			return v;
		}
		Arrays.sort(v);
		return Arrays.copyOfRange(v, count / 10, count - count / 10);
	}

}

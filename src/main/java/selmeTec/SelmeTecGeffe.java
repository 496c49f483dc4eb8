/*
 * Runs the rho search of SelmeTec, but f takes 64 bits from a Geffe-type generator keyed by x and
 * reduces them mod n. The three boolean-array LFSRs of 17, 25 and 7 bits are zeroed, loaded with
 * key bits and then frame bits through add, and clocked once per output bit. All of these steps
 * change the arrays in place.
 */
package selmeTec;

import java.math.BigInteger;

public class SelmeTecGeffe {
	
	static final int sizeOfBuffer = 64;

	public static boolean[] initialization(boolean[] R) {
		for (int i = 0; i < R.length; i++) {
			R[i] = false;
		}
		return R;
	}

	/**
	 * Reads both taps before shifting every bit one place toward the end, then puts their XOR in
	 * R[0]; the old last bit drops out.
	 */
	static boolean[] linearShift(boolean[] R, int a, int b) {
		boolean x = R[a];
		boolean y = R[b];
		for (int i = R.length - 1; i >= 1; i--) {
			R[i] = R[i - 1];
		}
		R[0] = x ^ y;
		return R;
	}

	/**
	 * XORs each input bit into R[0] and then shifts, so even all-false input clocks the register
	 * pole.length times.
	 */
	static boolean[] add(boolean[] R, boolean[] pole, int a, int b) {
		for (int i = 0; i < pole.length; i++) {
			R[0] = R[0] ^ pole[i];
			R = linearShift(R, a, b);
		}
		return R;
	}

	public static boolean clock(boolean[] R1, boolean[] R2, boolean[] R3) {
		R1 = linearShift(R1, 16, 6);
		R2 = linearShift(R2, 24, 7);
		R3 = linearShift(R3, 6, 0);
		// R2's bit selects the output: with R2[24] true this reduces to R1[16], and with it false
		// to R3[6].
		return (R1[16] & R2[24]) ^ (R2[24] & R3[6]) ^ R3[6];
	}

	public static void Geffe(boolean[] key, boolean[] frameNumber, boolean[] keystream) {
		long lengthOfKeystream = keystream.length;
		// LFSRs
		boolean[] R1 = new boolean[17];
		boolean[] R2 = new boolean[25];
		boolean[] R3 = new boolean[7];
		R1 = initialization(R1);
		R2 = initialization(R2);
		R3 = initialization(R3);
		// loading with a key
		R1 = add(R1, key, 16, 6);
		R2 = add(R2, key, 24, 7);
		R3 = add(R3, key, 6, 0);
		// loading with a frame number
		R1 = add(R1, frameNumber, 16, 6);
		R2 = add(R2, frameNumber, 24, 7);
		R3 = add(R3, frameNumber, 6, 0);

		for (int j = 0; j < lengthOfKeystream; j++) {
			keystream[j] = clock(R1, R2, R3);
		}
	}
	
	public static BigInteger f(BigInteger x, BigInteger n) {
		// As in SelmeTecDecim, x's binary digits fill key from index 0, at most 80 of them. The 64
		// IV bits stay false but still clock each register 64 times.
		boolean[] key = new boolean[80];
		String k = x.toString(2);
		for(int i = 0; i < k.length(); i++) {
			if(k.charAt(i) == '1') {
				key[i] = true;
			} else {
				key[i] = false;
			}
		}
		boolean[] IV = new boolean[64];
		// IV ma byt nuly
		boolean[] keystreamGeffe = new boolean[sizeOfBuffer];
		Geffe(key,IV,keystreamGeffe);
		// converting buffer to BigInteger keystream
		String keystream = "";
		for(int i = 0; i < sizeOfBuffer; i++) {
			if(keystreamGeffe[i]) {
				keystream = keystream + "1";
			} else {
				keystream = keystream + "0";
			}
		}
		BigInteger output = new BigInteger(keystream,2);
		return output.mod(n);
	}
	
	public static void selmeTecFactorization(BigInteger n, BigInteger x0) {
		BigInteger x = x0;
		BigInteger y = x0;
		BigInteger d = BigInteger.ONE;
		int i = 0;
		while(d.equals(BigInteger.ONE)) {
			x = f(x,n);
			y = f(f(y,n),n);
			d=n.gcd(x.subtract(y).abs());
			i++;
		}
		if (d.compareTo(n) != -1) {
			System.out.println("Failure");
		}
		else {
			//hurray, I've found 1<d<n
			System.out.println(d.toString(10));
			System.out.println("Number of iterations was: " + i);
		}
	}


	public static void main(String args[]) {

		BigInteger n = new BigInteger(args[0]);
		BigInteger x0 = new BigInteger(args[1]);
		selmeTecFactorization(n,x0);
	}

}

/*
 * Runs the same rho search as SelmeTec, but f turns x into a key and produces 64 keystream bits
 * from the LFSR generator here, with an all-false IV, reduced mod n. The cipher methods take no
 * counter argument and share the static counter. fillBuffer advances counter, and f resets it to 0
 * after each run, so every call of f starts from window 0.
 */
package selmeTec;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SelmeTecDecim {
	
	public static void initialiseCipher(List<Boolean> lfsr, boolean[] key, boolean[] IV) 
	// initialisation of LFSR
	// result of this function is that all bits are filled in LFSR
	{
		for(int i = 0; i <= 55; i++) {
			lfsr.add(key[i] | IV[i]);
		}
		for(int i = 56; i <= 111; i++) {
			lfsr.add(key[i-56] & !IV[i-56]);
		}
		for(int i = 112; i <=191; i++) {
			lfsr.add(key[i-112] ^ IV[i-112]);
		}
	}
	
	/**
	 * Reads the static counter as the window start, so counter must match the register's current
	 * step whenever computeValues runs.
	 */
	public static boolean getFeedbackValue(List<Boolean> lfsr) 
	// computing feedback for LFSR
	{
		boolean feedbackValue = lfsr.get(187+counter) ^ lfsr.get(176+counter) ^ lfsr.get(175+counter) ^ lfsr.get(146+counter) ^ lfsr.get(115+counter) ^ lfsr.get(98+counter) ^ lfsr.get(61+counter) ^ lfsr.get(60+counter) ^ lfsr.get(37+counter) ^ lfsr.get(36+counter) ^ lfsr.get(23+counter) ^ lfsr.get(4+counter) ^ lfsr.get(3+counter) ^ lfsr.get(counter);
		return feedbackValue;
	}
	
	public static boolean filteringFunction1(List<Boolean> lfsr) 
	// computing y1
	{
		boolean[] tap1 = {lfsr.get(counter+1),lfsr.get(counter+32),lfsr.get(counter+40),lfsr.get(counter+101),lfsr.get(counter+164),lfsr.get(counter+178),lfsr.get(counter+187)};
		boolean value = false;
		for (int i = 1; i < 7; i++) {
			for(int j = i+1; j <=7; j++) {
				value = value ^ (tap1[i-1] & tap1[j-1]);
			}
		}
		return value;
	}
	
	public static boolean filteringFunction2(List<Boolean> lfsr) 
	// computing y2
	{
		boolean[] tap2 = {lfsr.get(counter+6),lfsr.get(counter+8),lfsr.get(counter+60),lfsr.get(counter+116),lfsr.get(counter+145),lfsr.get(counter+181),lfsr.get(counter+191)};
		boolean value = false;
		for (int i = 1; i < 7; i++) {
			for(int j = i+1; j <=7; j++) {
				value = value ^ (tap2[i-1] & tap2[j-1]);
			}
		}
		return value;
	}
	
	public static void computeValues(List<Boolean> lfsr, List<Boolean> y) {
		boolean y1 = filteringFunction1(lfsr);
		boolean y2 = filteringFunction2(lfsr);
		y.add(y1);
		y.add(y2);
		lfsr.add(getFeedbackValue(lfsr) ^ y1 ^ y2);
	}
	
	public static void permute1(List<Boolean> lfsr) 
	{
		boolean pom = lfsr.get(counter+59);
		lfsr.set(counter+59,lfsr.get(counter+177));
		lfsr.set(counter+177,lfsr.get(counter+5));
		lfsr.set(counter+5, pom);
		pom = lfsr.get(counter+186);
		lfsr.set(counter+186,lfsr.get(counter+31));
		lfsr.set(counter+31,lfsr.get(counter+144));
		lfsr.set(counter+144, lfsr.get(counter+100));
		lfsr.set(counter+100, pom);
	}
	
	public static void permute2(List<Boolean> lfsr) 
	{
		boolean pom = lfsr.get(counter+177);
		lfsr.set(counter+177, lfsr.get(counter+31));
		lfsr.set(counter+31, lfsr.get(counter+144));
		lfsr.set(counter+144, lfsr.get(counter+59));
		lfsr.set(counter+59, lfsr.get(counter+186));
		lfsr.set(counter+186, lfsr.get(counter+100));
		lfsr.set(counter+100, lfsr.get(counter+5));
		lfsr.set(counter+5, pom);
	}
	
	/**
	 * Stops at sizeOfBuffer (64) bits with the same stepping rule as prbg.Decim. counter++ sits
	 * between each permutation and the next computeValues, so each sees its own window.
	 */
	public static void fillBuffer(List<Boolean> buffer, List<Boolean> lfsr) {
		List<Boolean> y = new ArrayList<Boolean>();
		computeValues(lfsr, y);
		int i=0;
		while(buffer.size() < sizeOfBuffer) {
			boolean e = y.get(i);
			i=i+1;
			if (i % 2 == 0) {
				if (buffer.get(buffer.size()-1)) {
					permute1(lfsr);
					counter++;
					computeValues(lfsr, y);
				} else {
					permute2(lfsr);
					counter++;
					computeValues(lfsr, y);
				}
			}
			buffer.add(y.get(i));
			while(y.get(i) == !e) {
				i=i+1;
				if (i % 2 == 0) {
					permute2(lfsr);
					counter++;
					computeValues(lfsr, y);
				}
			}
			i=i+1;
			if (i % 2 == 0) {
				if (buffer.get(buffer.size()-1)) {
					permute1(lfsr);
					counter++;
					computeValues(lfsr, y);
				} else {
					permute2(lfsr);
					counter++;
					computeValues(lfsr, y);
				}
			}
		}
	}
	

	public static BigInteger f(BigInteger x, BigInteger n) {
		boolean[] key = new boolean[80];
		String k = x.toString(2);
		// Binary digits of x fill key from index 0, most significant first, and the remaining
		// entries stay false. For example, x = 5 gives "101", so key[0] and key[2] are true. x
		// must have at most 80 binary digits.
		for(int i = 0; i < k.length(); i++) {
			if(k.charAt(i) == '1') {
				key[i] = true;
			} else {
				key[i] = false;
			}
		}
		// With an all-false IV, initialiseCipher loads key[0..55] twice and then key[0..79].
		boolean[] IV = new boolean[80];
		// IV ma byt nuly
		List<Boolean> lfsr = new ArrayList<Boolean>();
		initialiseCipher(lfsr, key, IV);
		List<Boolean> buffer = new ArrayList<Boolean>();
		fillBuffer(buffer,lfsr);
		// Required because counter is static: otherwise the next call would index a fresh 192-bit
		// register at an old offset past its end.
		counter = 0;
		// converting buffer to BigInteger keystream
		String keystream = "";
		for(int i = 0; i < sizeOfBuffer; i++) {
			if(buffer.get(i)) {
				keystream = keystream + "1";
			} else {
				keystream = keystream + "0";
			}
		}
		// buffer[0] becomes the most significant bit, so the value lies in 0 to 2^64 - 1 before
		// reduction mod n.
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
	
	/**
	 * Window start shared by every cipher method above; it must be 0 when f starts a run.
	 */
	static int counter = 0;
	static final int sizeOfBuffer = 64;

	public static void main(String args[]) {

		BigInteger n = new BigInteger(args[0]);
		BigInteger x0 = new BigInteger(args[1]);
		selmeTecFactorization(n,x0);
	}

}

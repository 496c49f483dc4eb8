/*
 * Runs Pollard's rho on n from x0 with x^2 + 1: x steps once and y twice per round until gcd(n, |x
 * - y|) is no longer 1.
 */
package selmeTec;

import java.math.BigInteger;

public class SelmeTec {
	
	public static BigInteger f(BigInteger x, BigInteger n) {
		//x^2+1 mod n
		return x.multiply(x).mod(n).add(BigInteger.ONE).mod(n);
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
		// A gcd never exceeds n, so this means d = n. For example, n = 8051 and x0 = 2 print 97
		// after 3 rounds.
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

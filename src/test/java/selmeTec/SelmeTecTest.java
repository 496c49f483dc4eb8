/*
 * Runs the Pollard rho programs for 8051 with three functions f and checks the printed factor and
 * iteration count. It also checks that a prime prints Failure, and that the Decim-based f equals a
 * Decim keystream read as a number modulo n.
 */
package selmeTec;

import static org.junit.Assert.assertEquals;

import helpFiles.Printed;

import java.math.BigInteger;
import java.util.List;

import org.junit.Test;

/**
 * Tests of Pollard's rho factorization with its three functions f.
 * 
 *
 */
 
public class SelmeTecTest {

	@Test
	public void squarePlusOneFindsFactor() throws Exception {
		// 8051 is 83 times 97; the start value and the function decide which factor is found and
		// after how many iterations.
		assertEquals("97\nNumber of iterations was: 3\n",
				Printed.by(() -> SelmeTec.main(new String[] { "8051", "2" })));
	}

	@Test
	public void decimFunctionFindsFactor() throws Exception {
		assertEquals("83\nNumber of iterations was: 11\n",
				Printed.by(() -> SelmeTecDecim.main(new String[] { "8051", "2" })));
	}

	@Test
	public void geffeFunctionFindsFactor() throws Exception {
		assertEquals("83\nNumber of iterations was: 6\n",
				Printed.by(() -> SelmeTecGeffe.main(new String[] { "8051", "5" })));
	}

	@Test
	public void primeIsFailure() throws Exception {
		String[] args = { "13", "2" };
		assertEquals("Failure\n", Printed.by(() -> SelmeTec.main(args)));
		assertEquals("Failure\n", Printed.by(() -> SelmeTecDecim.main(args)));
		assertEquals("Failure\n", Printed.by(() -> SelmeTecGeffe.main(args)));
	}

	@Test
	public void decimFunctionIsKeystreamOfKeyX() {
		// x = 6 is the key 1 1 0 0 ... with the zero IV; f gives its first 64 bits mod n
		boolean[] key = new boolean[80];
		key[0] = key[1] = true;
		List<Boolean> keystream = prbg.Decim.Decim(key, new boolean[80], 64);
		BigInteger expected = BigInteger.ZERO;
		for (boolean bit : keystream) {
			// Bits are read most significant first.
			expected = expected.shiftLeft(1).add(bit ? BigInteger.ONE : BigInteger.ZERO);
		}
		// n = 2^64 + 1 exceeds any 64-bit value, so f must return the number unreduced.
		BigInteger n = BigInteger.ONE.shiftLeft(64).add(BigInteger.ONE);
		assertEquals(expected, SelmeTecDecim.f(BigInteger.valueOf(6), n));
		assertEquals(expected.mod(BigInteger.valueOf(8051)), SelmeTecDecim.f(BigInteger.valueOf(6), BigInteger.valueOf(8051)));
	}
}

/*
 * Runs the affine, monomial distribution and d-monomial tests of Decim and Geffe and checks that
 * each prints only a verdict. It then checks their shared helpers on small inputs: the algebraic
 * normal form of truth tables, the table of bit counts and the affine decision for given counts
 * and levels. The last two tests feed one seeded key and IV to the cipher classes of several
 * packages and require identical keystreams.
 */
package obvaTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import helpFiles.Printed;

import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import org.junit.Test;

/**
 * Tests of the algebraic tests of the ciphers Decim and Geffe and of the ciphers themselves.
 * 
 *
 */
 
public class CipherTestsTest {

	/**
	 * An empty argument array, since these programs are called without arguments.
	 */
	private static final String[] NO_ARGS = new String[0];

	/**
	 * Checks that the program prints its verdict only.
	 */
	private static void checkVerdict(Printed.Program program) throws Exception {
		String printed = Printed.by(program);
		// The whole output must be exactly one of the two verdict lines and nothing more.
		assertTrue(printed, printed.equals("random\n") || printed.equals("cipher\n"));
	}

	@Test
	public void affineTests() throws Exception {
		checkVerdict(() -> AffineTestDecim.main(NO_ARGS));
		checkVerdict(() -> AffineTestGeffe.main(NO_ARGS));
	}

	@Test
	public void monomialDistributionTests() throws Exception {
		checkVerdict(() -> MonomialDistrTestDecim.main(NO_ARGS));
		checkVerdict(() -> MonomialDistrTestGeffe.main(NO_ARGS));
	}

	@Test
	public void dMonomialTests() throws Exception {
		checkVerdict(() -> dMonomialTestDecim.main(NO_ARGS));
		checkVerdict(() -> dMonomialTestGeffe.main(NO_ARGS));
	}

	@Test
	public void anfOfSmallTruthTables() {
		// Each anf maps a truth table, indexed by the input bits, to the coefficients of its
		// monomials, and all six classes must agree on each case.
		for (UnaryOperator<boolean[]> anf : List.<UnaryOperator<boolean[]>>of(AffineTestDecim::anf, AffineTestGeffe::anf,
				MonomialDistrTestDecim::anf, MonomialDistrTestGeffe::anf, dMonomialTestDecim::anf, dMonomialTestGeffe::anf)) {
			// x AND y is the single monomial xy
			assertArrayEquals(new boolean[] { false, false, false, true }, anf.apply(new boolean[] { false, false, false, true }));
			// x XOR y is x + y
			assertArrayEquals(new boolean[] { false, true, true, false }, anf.apply(new boolean[] { false, true, true, false }));
			// x OR y is x + y + xy, NOT x is 1 + x
			assertArrayEquals(new boolean[] { false, true, true, true }, anf.apply(new boolean[] { false, true, true, true }));
			// A one-variable table with f(0) = 1 and f(1) = 0 gives the constant 1 plus x.
			assertArrayEquals(new boolean[] { true, true }, anf.apply(new boolean[] { true, false }));
		}
	}

	@Test
	public void binExpGivesNumberOfOnes() {
		for (Consumer<int[]> binExp : List.<Consumer<int[]>>of(dMonomialTestDecim::binExp, dMonomialTestGeffe::binExp)) {
			int[] array = new int[1024];
			binExp.accept(array);
			// Each entry must hold the number of ones in its index, so 1023 gives 10 and 6 gives
			// 2.
			for (int i = 0; i < array.length; i++) {
				assertEquals("index " + i, Integer.bitCount(i), array[i]);
			}
		}
	}

	@Test
	public void affineConstantForEachAlpha() {
		// s = (Xs - 512) / 16: 2 for 544, 3 for 560
		assertFalse(AffineTestDecim.affineConstant(1024, 544, 0.05));
		// 512 and 16 are half of 1024 and half of its square root. The expected results show a
		// deviation of 2 accepted from level 0.01 down, a deviation of 3 accepted only at 0.001,
		// and a deviation of -3 rejected at 0.05.
		assertTrue(AffineTestDecim.affineConstant(1024, 544, 0.01));
		assertFalse(AffineTestDecim.affineConstant(1024, 560, 0.01));
		assertTrue(AffineTestDecim.affineConstant(1024, 560, 0.001));
		assertFalse(AffineTestDecim.affineConstant(1024, 464, 0.05));
		assertFalse(AffineTestGeffe.affineConstant(1024, 544, 0.05));
		assertTrue(AffineTestGeffe.affineConstant(1024, 544, 0.01));
		assertFalse(AffineTestGeffe.affineConstant(1024, 560, 0.01));
		assertTrue(AffineTestGeffe.affineConstant(1024, 560, 0.001));
	}

	private static boolean[] randomBits(Random random, int length) {
		boolean[] bits = new boolean[length];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = random.nextBoolean();
		}
		return bits;
	}

	@Test
	public void decimKeystreamIsTheSameInEachPackage() {
		Random random = new Random(7);
		// The key is drawn before the IV from seed 7, so every package receives the same bits.
		// Decim takes an 80-bit IV, Geffe a 64-bit one.
		boolean[] key = randomBits(random, 80), IV = randomBits(random, 80);
		boolean[] keystream = new boolean[192], keystreamTalviFen = new boolean[192];
		Decim.Decim(key, IV, keystream);
		TalviFen.Decim.Decim(key, IV, keystreamTalviFen);
		assertArrayEquals(keystream, keystreamTalviFen);
		// This variant returns a List of the requested length instead of filling an array, so it
		// is compared bit by bit.
		List<Boolean> keystreamPrbg = prbg.Decim.Decim(key, IV, 192);
		for (int i = 0; i < 192; i++) {
			assertEquals("bit " + i, keystream[i], keystreamPrbg.get(i));
		}
	}

	@Test
	public void geffeKeystreamIsTheSameInEachPackage() {
		Random random = new Random(7);
		boolean[] key = randomBits(random, 80), IV = randomBits(random, 64);
		boolean[] keystream = new boolean[192], keystreamTalviFen = new boolean[192], keystreamSelmeTec = new boolean[192];
		Geffe.Geffe(key, IV, keystream);
		TalviFen.Geffe.Geffe(key, IV, keystreamTalviFen);
		// The selmeTec Geffe is compared too, with the same key, IV and 192-bit output.
		selmeTec.SelmeTecGeffe.Geffe(key, IV, keystreamSelmeTec);
		assertArrayEquals(keystream, keystreamTalviFen);
		assertArrayEquals(keystream, keystreamSelmeTec);
	}
}

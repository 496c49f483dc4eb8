/*
 * Runs each Decim and Geffe statistical test once through its entry point, captures the printed
 * report with Printed.by and parses it back to check it against its own numbers. checkReport
 * recomputes the sum of the observed counts and Chi^2 from the printed observed and expected
 * counts. It then checks the verdict sentence, and checks the p-value against a chi-square
 * distribution with four degrees of freedom from Commons Math. The other tests call the static
 * helpers categorize and chiSquare directly with known weights and counts.
 */
package TalviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import helpFiles.Printed;

import java.util.function.BiConsumer;
import java.util.function.ToDoubleBiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.junit.Test;

/**
 * Tests of the statistical tests of the ciphers Decim and Geffe, each run once
 * with its full number of iterations.
 * 
 *
 */
 
public class CipherTestsTest {

	/**
	 * Captures the five printed category values as groups 1 to 5; \S+ accepts any number format,
	 * while the embedded newlines require the header and the values to sit on two lines exactly as
	 * written here.
	 */
	private static final String CATEGORIES = "HODNOTY V JEDNOTLIVYCH KATEGORIICH: \n1. (\\S+) 2. (\\S+) 3. (\\S+) 4. (\\S+) 5. (\\S+)\n";

	/**
	 * Checks the report of one test: the observed counts add up to what was measured,
	 * the printed Chi^2 is the one of the printed counts, the verdict agrees with it
	 * and the p-value is that of Chi^2 with 4 degrees of freedom.
	 */
	private static void checkReport(String printed, int measured) {
		Matcher observed = Pattern.compile("NAMER[AE]NE " + CATEGORIES).matcher(printed);
		Matcher expected = Pattern.compile("OCEKAVANE " + CATEGORIES).matcher(printed);
		Matcher chi = Pattern.compile("HODNOTA Chi\\^2 Z TESTU DOBRE SHODY: (\\S+)\n").matcher(printed);
		// All three sections must be found before any group is read, and the whole report is the
		// failure message, so a mismatch shows the full output.
		assertTrue(printed, observed.find() && expected.find() && chi.find());
		int sum = 0;
		double chiSquare = 0;
		for (int i = 1; i <= 5; i++) {
			int count = Integer.parseInt(observed.group(i));
			double expectedCount = Double.parseDouble(expected.group(i));
			sum += count;
			// Recomputes Chi^2 from the printed numbers; an observed 10 against an expected 20
			// adds 100 / 20 = 5.
			chiSquare += (count - expectedCount) * (count - expectedCount) / expectedCount;
		}
		assertEquals(measured, sum);
		double value = Double.parseDouble(chi.group(1));
		// The tolerance scales with the value, which allows for rounding in the printed decimal
		// form.
		assertEquals(chiSquare, value, 1e-9 * chiSquare);
		// 9.488 is the 0.95 quantile of chi-square with 4 degrees of freedom, and a value of
		// exactly 9.488 takes the second branch. The printed value string itself must appear in
		// the sentence, so a differently formatted number fails here.
		String verdict = value > 9.488 ? " > 9.488, hypotezu H0 zamitame." : " < 9.488, hypotezu H0 nezamitame.";
		assertTrue(printed, printed.contains("Protoze " + chi.group(1) + verdict));
		Matcher pvalue = Pattern.compile("p-hodnota je rovna (\\S+)\n").matcher(printed);
		assertTrue(printed, pvalue.find());
		// The p-value is the upper tail of that distribution at the printed Chi^2; for Chi^2 =
		// 9.488 it is about 0.05.
		assertEquals(1 - new ChiSquaredDistribution(4).cumulativeProbability(value), Double.parseDouble(pvalue.group(1)), 1e-12);
	}

	@Test
	public void diffusionTestDecim() throws Exception {
		// The diffusion tests must measure 144 * 192 = 27648 weights. Decim runs through its
		// DiffusionTest method, and Geffe through main with argument 1.
		checkReport(Printed.by(() -> DiffusionTestDecim.DiffusionTest()), 144 * 192);
	}

	@Test
	public void diffusionTestGeffe() throws Exception {
		checkReport(Printed.by(() -> DiffusionTestGeffe.main(new String[] { "1" })), 144 * 192);
	}

	@Test
	public void frameCorrelationTestDecim() throws Exception {
		checkReport(Printed.by(() -> FrameCorrelationTestDecim.main(new String[] { "1" })), 192);
	}

	@Test
	public void frameCorrelationTestGeffe() throws Exception {
		checkReport(Printed.by(() -> FrameCorrelationTestGeffe.main(new String[] { "1" })), 192);
	}

	@Test
	public void IVKeystreamTestDecim() throws Exception {
		// 1 << 20 = 1048576 measured values.
		checkReport(Printed.by(() -> IVKeystreamTestDecim.main(new String[] { "1" })), 1 << 20);
	}

	@Test
	public void IVKeystreamTestGeffe() throws Exception {
		checkReport(Printed.by(() -> IVKeystreamTestGeffe.main(new String[] { "1" })), 1 << 20);
	}

	@Test
	public void keyKeystreamTestDecim() throws Exception {
		checkReport(Printed.by(() -> KeyKeystreamTestDecim.main(new String[] { "1" })), 1 << 20);
	}

	@Test
	public void keyKeystreamTestGeffe() throws Exception {
		checkReport(Printed.by(() -> KeyKeystreamTestGeffe.main(new String[] { "1" })), 1 << 20);
	}

	/**
	 * Checks that each upper edge of a category stays in it and the next weight goes to the next category.
	 */
	private static void checkEdges(BiConsumer<int[], Integer> categorize, int... edges) {
		// For each k, weight edges[k] must land in category k and edges[k] + 1 in category k + 1.
		// With edges 498, 507, 516, 525, weight 498 counts in the first category, 499 in the
		// second and 526 in the fifth. A fresh array for each call leaves exactly one count to
		// inspect.
		for (int k = 0; k < edges.length; k++) {
			int[] categories = new int[5];
			categorize.accept(categories, edges[k]);
			assertEquals("edge " + edges[k], 1, categories[k]);
			categories = new int[5];
			categorize.accept(categories, edges[k] + 1);
			assertEquals("after edge " + edges[k], 1, categories[k + 1]);
		}
	}

	@Test
	public void weightsFallIntoTheirCategories() {
		checkEdges(DiffusionTestDecim::categorize, 498, 507, 516, 525);
		checkEdges(DiffusionTestGeffe::categorize, 498, 507, 516, 525);
		checkEdges(FrameCorrelationTestDecim::categorize, 523857, 524159, 524418, 524721);
		checkEdges(FrameCorrelationTestGeffe::categorize, 523857, 524159, 524418, 524721);
		checkEdges(IVKeystreamTestDecim::categorize, 28, 30, 33, 35);
		checkEdges(IVKeystreamTestGeffe::categorize, 28, 30, 33, 35);
		checkEdges(KeyKeystreamTestDecim::categorize, 35, 38, 41, 44);
		checkEdges(KeyKeystreamTestGeffe::categorize, 35, 38, 41, 44);
	}

	@Test
	public void chiSquareOfKnownCounts() {
		int[] categories = { 10, 20, 30, 20, 20 };
		double[] expectedValues = { 20, 20, 20, 20, 20 };
		for (ToDoubleBiFunction<int[], double[]> chiSquare : java.util.List.<ToDoubleBiFunction<int[], double[]>>of(
				DiffusionTestDecim::chiSquare, DiffusionTestGeffe::chiSquare, FrameCorrelationTestDecim::chiSquare,
				FrameCorrelationTestGeffe::chiSquare, IVKeystreamTestDecim::chiSquare, IVKeystreamTestGeffe::chiSquare,
				KeyKeystreamTestDecim::chiSquare, KeyKeystreamTestGeffe::chiSquare)) {
			// With 20 expected everywhere, the terms are 5, 0, 5, 0, 0, giving exactly 10.
			assertEquals(10.0, chiSquare.applyAsDouble(categories, expectedValues), 1e-12);
		}
	}
}

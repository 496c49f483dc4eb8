/*
 * Writes temporary sequence files of 40-character lines of 0s and 1s. It runs the frequency
 * monobit, modified monobit, runs and modified poker tests on them through their main methods and
 * compares the captured output. A seeded random file must pass every test, while all-ones and
 * alternating files must fail the tests they break. The poker categories and the runs p-value are
 * also checked directly. A missing file is checked in separate JVM processes, for exit status 2
 * and the error message.
 */
package basicTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import helpFiles.Printed;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the four statistical tests of a sequence file, through their main methods.
 * 
 *
 */
 
public class SequenceTestsTest {

	/**
	 * Gives each test a fresh folder that is deleted after it runs, so sequence files never
	 * collide.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a sequence file of the given number of lines, each of 40 bits, in the form
	 * the generators write it.
	 */
	private String sequenceFile(int lines, Random random, String pattern) throws Exception {
		File file = folder.newFile();
		PrintWriter pw = new PrintWriter(file);
		for (int j = 0; j < lines; j++) {
			for (int i = 0; i < 40; i++) {
				// With a Random, each bit is drawn from it; otherwise the pattern repeats by
				// position in the line, so "01" gives 0101... and every line starts with 0.
				pw.print(random != null ? (random.nextBoolean() ? "1" : "0") : pattern.charAt(i % pattern.length()));
			}
			pw.println();
		}
		pw.close();
		return file.getPath();
	}

	@Test
	public void randomSequencePassesEveryTest() throws Exception {
		// Seed 1 makes the file the same on each run, so the pass verdicts are reproducible.
		String fileName = sequenceFile(100, new Random(1), null);
		assertEquals("Generator passes Frequency Monobit Test.\n",
				Printed.by(() -> FqMonobitTest.main(new String[] { fileName })));
		assertEquals("Generator passes Frequency Monobit Test.\n",
				Printed.by(() -> FqMonobitTestModified.main(new String[] { fileName })));
		assertTrue(Printed.by(() -> RunsTest.main(new String[] { fileName }))
				.matches("(?s)p-value is 0\\.[0-9].*Generator passes Runs Test\\.\n"));

		String poker = Printed.by(() -> PokerTestModified.main(new String[] { fileName }));
		// 100 lines of 40 bits give 500 quadruples
		assertTrue(poker.contains("1. 46.875  2. 281.25  3. 70.3125  4. 93.75  5. 7.8125"));
		assertTrue(poker.contains("we do not rejected H_0."));
	}

	@Test
	public void pokerTestExpectsTheQuadruplesOfLongerLines() throws Exception {
		// the 100 lines of 40 bits joined into 50 lines of 80 bits still give 500 quadruples
		List<String> lines = Files.readAllLines(Paths.get(sequenceFile(100, new Random(1), null)));
		File file = folder.newFile();
		PrintWriter pw = new PrintWriter(file);
		// Joins lines j and j + 1, which needs an even number of lines; the 100 written lines give
		// that.
		for (int j = 0; j < lines.size(); j += 2) {
			pw.println(lines.get(j) + lines.get(j + 1));
		}
		pw.close();
		String poker = Printed.by(() -> PokerTestModified.main(new String[] { file.getPath() }));
		assertTrue(poker.contains("1. 46.875  2. 281.25  3. 70.3125  4. 93.75  5. 7.8125"));
		assertTrue(poker.contains("we do not rejected H_0."));
	}

	@Test
	public void sequenceOfOnesFailsMonobitAndPokerTests() throws Exception {
		String fileName = sequenceFile(10, null, "1");
		assertEquals("Generator fails Frequency Monobit Test.\n",
				Printed.by(() -> FqMonobitTest.main(new String[] { fileName })));
		assertEquals("Generator fails Frequency Monobit Test.\n",
				Printed.by(() -> FqMonobitTestModified.main(new String[] { fileName })));
		String poker = Printed.by(() -> PokerTestModified.main(new String[] { fileName }));
		// All 400 ones fill only the fifth category with 50 counts, so H_0 is rejected.
		assertTrue(poker.contains("1. 0  2. 0  3. 0  4. 0  5. 50\n"));
		assertTrue(poker.contains("we rejected H_0."));
	}

	@Test
	public void alternatingSequenceFailsRunsTest() throws Exception {
		// the runs go on across the ends of the lines, so 400 bits make 400 runs
		String fileName = sequenceFile(10, null, "01");
		// Each line has an even length of 40, so the alternation never breaks at a line end.
		assertTrue(Printed.by(() -> RunsTest.main(new String[] { fileName }))
				.endsWith("Generator fails Runs Test.\n"));
		// computePvalue is two-sided in the statistic: 0 gives 1 and -1.959964 gives 0.05 to six
		// places.
		assertEquals(1.0, RunsTest.computePvalue(0), 1e-12);
		assertEquals(0.05, RunsTest.computePvalue(-1.959964), 1e-6);
	}

	@Test
	public void pokerHandsFallIntoTheirCategories() {
		int[] categories = new int[5];
		// Each of the five count arrays lands in a different category, so the result is one count
		// in every category.
		PokerTestModified.updateCategory(categories, new int[] { 1, 1, 1, 1 });
		PokerTestModified.updateCategory(categories, new int[] { 0, 2, 1, 1 });
		PokerTestModified.updateCategory(categories, new int[] { 0, 0, 2, 2 });
		PokerTestModified.updateCategory(categories, new int[] { 0, 3, 0, 1 });
		PokerTestModified.updateCategory(categories, new int[] { 0, 0, 4, 0 });
		assertEquals("[1, 1, 1, 1, 1]", java.util.Arrays.toString(categories));
	}

	@Test
	public void missingFileIsReportedWithExitCode2() throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// Each program runs in its own JVM with the test class path, so waitFor can read its exit
		// status. The error stream is merged in, so the message is found whichever stream it is
		// printed to.
		for (String program : new String[] { "FqMonobitTest", "FqMonobitTestModified", "PokerTestModified", "RunsTest" }) {
			Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					"basicTests." + program, "no-such-file.txt").redirectErrorStream(true).start();
			// Reading all the output before waitFor keeps the child process from blocking on a
			// full pipe.
			String printed = new String(process.getInputStream().readAllBytes());
			assertEquals(program, 2, process.waitFor());
			assertTrue(printed, printed.startsWith("Loading problem of file no-such-file.txt\n"));
		}
	}
}

package helpFiles;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Class Printed captures what a program prints to the standard output,
 * so that the tests can check it.
 * 
 *
 */
 
public class Printed {

	/**
	 * A program or a part of it that prints its results.
	 */
	public interface Program {
		void run() throws Exception;
	}

	/**
	 * Method by runs the program and returns all that it printed.
	 * 
	 * @param program
	 *               The program to run, usually a call of its main method
	 * @return printed text printed by the program
	 * @throws Exception
	 *               Exception thrown by the program
	 */
	public static String by(Program program) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 on both the writing and the reading side keep the captured text the
		// same as what was printed.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			program.run();
		} finally {
			// Restores the stream even when the program throws. System.out is global, so two
			// captures must not overlap.
			System.setOut(old);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}
}

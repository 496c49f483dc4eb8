package basicTests;

import helpFiles.Files;

import java.io.IOException;
import java.util.Scanner;

/**
 * Class FqMonobitTest provide statistic Frequency Monobit Test
 * that looks at the proportion of zeroes and ones for the entire sequence.
 * 
 *
 */
 
public class FqMonobitTest {

	/**
	 * Method processTheLine counts number of 0 and 1 in a given string.
	 * 
	 * @param line
	 *             Line of the input file with the sequence for testing
	 * @param info
	 *             array which at position 0 stores the number of '1' in the sequence
	 *             and at position 1 stores the number of bits in the sequence
	 */
	public static void processTheLine(String line, long[] info) {
		// The total is the line length, not a count of '0' characters, so any character other than
		// '1' counts as a zero.
		info[1] += line.length();
		for (int i = 0; i < line.length(); i++) {
			// read bit by bit
			char bit = line.charAt(i);

			if (bit == '1') {
				info[0] += 1;
			}
		}
	}

	/**
	 * Method countStats returns the value of Chi-Square statistic derived from
	 * number of zeroes and ones in the test sequence.
	 * 
	 * @param info
	 *             array which at position 0 stores the number of '1' in the sequence
	 *             and at position 1 stores the number of bits in the sequence
	 * @return stats Chi-Square statistic for the sequence to test
	 */
	public static double countStats(long[] info){
		double stats = 0;
		double n1 = info[0];
		double n = info[1];
		double n0 = n-n1;
		// Example: n = 100 with n1 = 60 gives n0 = 40 and ((40-50)^2 + (60-50)^2) / 50 = 4. An
		// empty input gives 0/0 = NaN.
		stats = ( (n0-n/2)*(n0-n/2) + (n1-n/2)*(n1-n/2) )/ (n/2);
		return stats;
	}
	
	/**
	 * Method FQMonobitTest takes an input file and calculate the value of Chi-Square statistic 
	 * and print the answe whether the generator which generated the sequence passes or fails the test.
	 * 
	 * @param fileName
	 *               The name of the input file where the sequence is stored
	 * @throws Exception
	 *               Exception gives an information about a possible reading file error
	 */
	public static void FQMonobitTest(String fileName) throws Exception {

		// reading of the file
		Scanner skan = null;
		try {
			skan = Files.readFile(fileName);
		} catch (IOException e) {
			System.out.println("Loading problem of file " + fileName);
			System.out.println("The error was " + e.toString());
			// The program exits with status 2 here, so skan is never null after this block.
			System.exit(2);
		}

		// initialize array info - see above for explanation
		long[] info = { 0, 0 };

		// read the file line by line
		while (skan.hasNextLine()) {
			String line = skan.nextLine();

			processTheLine(line, info);
		}

		skan.close();
		
		// The statistic has two categories, hence one degree of freedom. A NaN statistic compares
		// false below, so an empty file reports a pass.
		double kvantil = 3.842;
		
		// calculate the Chi-Square statistic
		double stats = countStats(info);
		if (stats > kvantil) {
			System.out.println("Generator fails Frequency Monobit Test.");
		} else {
			System.out.println("Generator passes Frequency Monobit Test.");
		}

	}

	/**
	 * The main method takes command line arguments.
	 * 
	 * @param args
	 *            program needs one parameter containing the name of the input file to test
	 * @throws Exception
	 *            Exception gives an information about a possible reading file error
	 */
	public static void main(String[] args) throws Exception {

		FQMonobitTest(args[0]);

	}
}

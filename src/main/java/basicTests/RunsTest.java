package basicTests;

import helpFiles.Files;

import java.io.IOException;
import java.util.Scanner;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Class RunsTest provide statistic Runs Test
 * that computes the number of runs in the input sequence
 * and compare it to the expected value.
 * 
 *
 */
 
public class RunsTest {

	
	/**
	 * 
	 * @param info
	 *            array which at position 0 stores the number of '0' in the sequence
	 *            and at position 1 stores the number of '1' in the sequence
	 * @param numberOfRuns
	 *            number of runs in sequence
	 * @return stats Z-score statistic for the sequence to test
	 */
	public static double countStats(int[] info, int numberOfRuns) {
		double n0 = info[0]; 
		double n1 = info[1];
		double N = info[0]+info[1];
		// Example: n0 = n1 = 50 gives mi = 2*50*50/100 + 1 = 51 and var = 5000*4900/(100*100*99) ≈
		// 24.75. So 60 runs give z ≈ 9/4.975 ≈ 1.81.
		double mi = (2 * n0 * n1 / N ) + 1; 
		double var = (2 * n0 * n1 * ( 2 * n0 * n1 - n0 - n1)) / ( (n0+n1) * (n0+n1) * (n0+n1-1) );
		// If all bits are equal, var is 0 and numberOfRuns equals mi = 1, so the result is 0/0 =
		// NaN.
		double stats = ( numberOfRuns - mi ) / Math.sqrt(var);
		return stats;
	}
	
	
	/**
	 * 
	 * @param stats
	 *            Z-score statistic
	 * @return p-value computed from statistic
	 */
	public static double computePvalue(double stats) {
		double pvalue;
		NormalDistribution d = new NormalDistribution();
		double val1 = d.cumulativeProbability(stats);
		double val2 = 1-d.cumulativeProbability(stats);

		// Doubling the smaller tail gives a two-sided p-value. For z ≈ 1.81 about 0.035 lies in
		// the upper tail, so p ≈ 0.07. A NaN statistic falls to the else branch and yields NaN.
		if(val1<=val2) {
			pvalue= 2*val1;
		}else {
			pvalue= 2*val2;
		}
		
		return pvalue;
	}
	
	/**
	 * Method runsTest takes an input file and calculate the p-value of Z-score statistic
	 * and print the answe whether the generator which generated the sequence passes or fails the test.
	 * 
	 * @param fileName
	 *               The name of the input file where the sequence is stored
	 * @throws Exception
	 *               Exception gives an information about a possible reading file error
	 */
	public static void runsTest(String fileName) throws Exception {

		// reading of the file
		Scanner skan = null;
		try {
			skan = Files.readFile(fileName);
		} catch (IOException e) {
			System.out.println("Loading problem of file " + fileName);
			System.out.println("The error was " + e.toString());
			System.exit(2);
		}

		// number of ones ans zeroes in the input sequence 
		int[] info = { 0, 0 };
		
		// counter, number of runs in sequence
		int numberOfRuns = 1;
		
		// variable used for comparing n[i-1] and n[i]
		char bit='0';

		// numberOfRuns starts at 1 because the first bit opens a run. first marks that this
		// opening bit still has to be seeded into bit.
		boolean first = true;
		// read the file line by line
		while (skan.hasNextLine()) {
			String line = skan.nextLine();
			int i=1;
			// skip first iteration when reading for the first time
			// when reading again, start reading the line from the beginning
			if(first == false) {
				// Later lines start at index 0 and compare against the last bit of the previous
				// line, so a run continues across a line break.
				i = 0;
			}
			
			// special treatment for first reading
			if (first) {
				// This throws if the first line is empty. Index 0 is counted here, so the loop for
				// this line starts at 1.
				bit = line.charAt(0);
				if (bit == '0') {
					info[0]++;
				} else {
					info[1]++;
				}
				first = false;
			}		
			/* comapre n[i-1] and n[i], n[i-1] is in bit and n[i]
			   is in nextBit */
			
			for (; i < line.length(); i++) {
				char nextBit = line.charAt(i);
				// count ones and zeroes
				if (nextBit == '0') {
					info[0]++;
				} else {
					info[1]++;
				}
				/* if different, rewrite bit and increase number of runs
				for same, just move on to next value */
				if (nextBit != bit) {
					bit = nextBit;
					numberOfRuns++;
				}
			}
		}

		skan.close();

		// calculate Z-score statistic
		double stats = countStats(info, numberOfRuns);
		// calculate p-value for Z-score statistic
		double pValue = computePvalue(stats);	
		System.out.println("p-value is "+pValue);
		System.out.println("");
		// if p-Value is smaller than 0.01, the generator fails the test
		if (pValue < 0.01) {
			System.out.println("Generator fails Runs Test.");
		} else {
			System.out.println("Generator passes Runs Test.");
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

		runsTest(args[0]);

	}
}

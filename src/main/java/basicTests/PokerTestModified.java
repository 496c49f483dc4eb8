package basicTests;

import helpFiles.Files;

import java.io.IOException;
import java.util.Scanner;

/**
 * Class PokerTestModified provide statistic test computing frequency of many poker hands
 * in the input sequence and then compare the results to the expected frequencies.
 * 
 *
 */
 
public class PokerTestModified {

	
	/**
	 * hands holds the counts of the four bit-pair types in one quadruple and always sums to 4. The
	 * number of zero counts is therefore 0, 1, 2 or 3, never 4.
	 */
	public static void updateCategory(int[] categories, int[] hands) {
		// count the pair types that do not occur in the quadruple
		int numberOfZeros = 0;
		for(int i = 0; i < 4;i++) {
			if (hands[i] == 0) {
				numberOfZeros ++;
			}
				
		}
		
		if(numberOfZeros == 0) {
			categories[0]++;
			
		}else if(numberOfZeros == 1) {
			categories[1]++;
			
		}
		else if(numberOfZeros == 3) {
			categories[4]++;
		}
		else {
			// With two types missing, the first nonzero count decides. A count of 2 means a 2+2
			// split (category index 2), and 1 or 3 means a 3+1 split (index 3).
			for(int i = 0; i < 4; i++) {
				if(hands[i] == 2) {
					categories[2]++;
					break;
				}
				else if(hands[i] == 1 || hands[i] == 3) {
			categories[3]++;
			break;
				}
			}
		}
	}
	
	/**
	 * Each quadruple takes 8 characters. Trailing characters are dropped when the length isn't a
	 * multiple of 8, and quadruples never span two lines.
	 */
	public static void processTheLine(String line, int[] categories) {
		
		// take the line, divide it into quadruplets and for each quadruple classify the hands
		for (int i = 0; i < line.length() /8; i++) {
			// 0 is zero and 1 is one
			// hands - array of the four possible pairs (0,0), (0,1), (1,0), (1,1)
			int hands[] = {0,0,0,0};
			
			// Pair j occupies characters 8i+2j and 8i+2j+1. Its index into hands is 2*first bit +
			// second bit, so (1,0) goes to hands[2]. Any character other than '0' is read as a
			// one.
			for (int j = 0; j < 4; j++) {
				// based on the first bit assign the hand in the half of the input array
				if (line.charAt(8 * i + 2 * j) == '0') {
					// based on the second bit assign the appropriate position in the array
					if (line.charAt(8 * i + 2 * j + 1) == '0') {
						hands[0]++;
					} else {
						hands[1]++;
					}
				} else {
					if (line.charAt(8 * i + 2 * j + 1 ) == '0') {
						hands[2]++;
					} else {
						hands[3]++;
					}
				}
			}
			
			updateCategory(categories, hands);
		}
	}
	
	public static double chiSquare(int[] categories, double[] expectedValues) {
		double chi = 0;
		for(int i = 0; i < 5; i++) {
			chi+= (Math.pow(categories[i]-expectedValues[i],2))/(expectedValues[i]);
		}
		return chi;
	}
	
	// 2^8 quadruples divided into 5 categories by the number of missing pair types:
	// 1. no pair type missing
	// 2. one pair type missing
	// 3. two pair types missing, the other two occur twice each
	// 4. two pair types missing, the other two occur three times and once
	// 5. three pair types missing
	public static void pokerTest(String fileName) throws Exception {
		// probabilities of each category
		double probabilities[] = {0.09375,0.5625,0.140625,0.1875,0.015625};
		
		Scanner skan = null;
		try {
			skan = Files.readFile(fileName);
		} catch (IOException e) {
			System.out.println("Loading problem of file " + fileName);
			System.out.println("The error was " + e.toString());
			System.exit(2);
		}
		
		// counter of quadruples in file
		int m = 0;

		// arrays of all five categories initialized to 0
		int[] categories = { 0, 0, 0, 0, 0 };

		// read the files line by line
		while (skan.hasNextLine()) {
			String line = skan.nextLine();
			processTheLine(line, categories);
			// This must add the same line.length()/8 that processTheLine iterates over, so that m
			// equals the total of categories.
			m += line.length() / 8;
		}
	
		skan.close();
		
		
		// observed values of n
		System.out.println("Observed values: ");
		System.out.println("1. " + categories[0] +"  2. " +categories[1]+"  3. " +categories[2]+"  4. " +categories[3]+"  5. " +categories[4]);
		System.out.println("");
		
		// expected values of n
		double expectedValues[] = new double[5];
		// Of the 4^4 = 256 possible quadruples, 24, 144, 36, 48 and 4 fall into the five
		// categories, summing to 256. For example, 144 = 4 missing types * 3 doubled types * 12
		// orders, and 144/256 = 0.5625. When m is 0 every expected value is 0 and chi becomes NaN.
		expectedValues[0] = m * probabilities[0];
		expectedValues[1] = m * probabilities[1];
		expectedValues[2] = m * probabilities[2];
		expectedValues[3] = m * probabilities[3];
		expectedValues[4] = m * probabilities[4];
		
		
		System.out.println("Expected values of categories: ");
		System.out.println("1. " + expectedValues[0] +"  2. " +expectedValues[1]+"  3. " +expectedValues[2]+"  4. " +expectedValues[3]+"  5. " +expectedValues[4]);
		System.out.println("");


		// hypotheses
		System.out.println("H_0: observed values are corresponding to expected values");
		System.out.println("H_A: observed values are not corresponding to expected values");
		System.out.println("");
		
		double chi = chiSquare(categories, expectedValues);
		System.out.println("Chi^2 value from Chi-Square Goodness of Fit Test: " + chi);

		double kvantil = 9.488;
		System.out.println("Chi-square with significance level alfa=0,05 and with 4 degrees of freedom: " + kvantil);
		System.out.println("");			
		// A NaN statistic compares false and lands in the non-rejection branch.
		if (chi > kvantil) {
			System.out.println("Since " + chi + " > " + kvantil + ", we rejected H_0.");
			System.out.println("There is significant difference between observed and expected values.");
		}
		
		else {
			System.out.println("Since " + chi + " < " + kvantil + ", we do not rejected H_0.");
			System.out.println("There is not significant difference between observed and expected values.");	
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

		pokerTest(args[0]);

	}

}

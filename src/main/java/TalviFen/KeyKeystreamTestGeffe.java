package TalviFen;

import java.util.Random;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class KeyKeystreamTestGeffe {
	/**
	 * Method generKey generates a random binary vector of length 80 which will later
	 * be used as a cipher key for Geffe Stream Cipher.
	 * 
	 * @param key
	 *            boolean vector of cipher key to be filled in
	 */
	public static void generKey(boolean[] key) {
		Random r = new Random();
		for (int i = 0; i < key.length; i++) {
			key[i] = r.nextBoolean();
		}
	}

	/**
	 * Method generIV generates a random binary vector of length 64 which will later
	 * be used as an initialization vector for Geffe Stream Cipher.
	 * 
	 * @param IV
	 *            boolean vector of initialization vector to be filled in
	 */
	public static void generIV(boolean[] IV) {
		Random r = new Random();
		// Exactly 64 entries are written regardless of IV.length, so the array must hold at least
		// 64 elements. Any extra entries stay untouched.
		for (int i = 0; i < 64; i++) {
			IV[i] = r.nextBoolean();
		}
	}

	/**
	 * Method xor returns a result vector weight[i] of the bitwise sum of the input
	 * boolean vectors arr1[i] and arr2[i].
	 * 
	 * @param arr1
	 *            boolean array which is added to the second one
	 * @param arr2
	 *            boolean array which is added to the first one
	 * @return weight result boolean array which is the result of bitwise additition
	 *         of array of keys and array of keystreams
	 */
	public static boolean[] xor(boolean[] arr1, boolean[] arr2) {
		// The result length follows arr1. arr2 must be at least that long, and any extra entries
		// of arr2 are ignored.
		boolean[] weight = new boolean[arr1.length];
		for (int i = 0; i < arr1.length; i++) {
			weight[i] = arr1[i] ^ arr2[i];
		}
		return weight;
	}

	/**
	 * Method Hamming returns the Hamming Weight of the input boolean array.
	 * Hamming Weight of the array is the number of '1' occurences in the array.
	 * 
	 * @param weights
	 *            array which existence of the '1' will be counted
	 * @return number the number of '1' occurences in the array weights or its
	 *         Hamming Weight
	 */
	public static int Hamming(boolean[] weights) {
		int number = 0;
		for (int i = 0; i < weights.length; i++) {
			if (weights[i])
				number++;
		}
		return number;
	}

	/**
	 * Method categorize picks one of the categories according to the Hamming
	 * Weight.
	 * 
	 * @param categories
	 *            array of five categories for the number of possible ranges for
	 *            Hamming weight
	 * @param HammingWeight
	 *            Hamming weight of array 'key xor keystream'
	 */
	public static void categorize(int[] categories, int HammingWeight) {
		// The bounds split 0..80 symmetrically around 40. Under w -> 80 - w, [36,38] mirrors
		// [42,44] and [39,41] mirrors itself, which is why the outer and inner probability pairs
		// in keyKeystreamTest are equal.
		if (HammingWeight <= 35)
			categories[0]++;
		else if (HammingWeight <= 38)
			categories[1]++;
		else if (HammingWeight <= 41)
			categories[2]++;
		else if (HammingWeight <= 44)
			categories[3]++;
		else
			categories[4]++;
	}

	/**
	 * Method chiSquare returns the Chi-Square value of observed and expected values
	 * in the categories stored in categories input array.
	 * 
	 * @param categories
	 *            array of five categories containing the observed values of the
	 *            test with each category for each range of Hamming weight
	 * @param expectedValues
	 *            expected under the null hypothesis values of the number of
	 *            occurences in each category
	 * @return chi Chi-Square value derived from counts in categories and expected
	 *         probabilities
	 */
	public static double chiSquare(int[] categories, double[] expectedValues) {
		double chi = 0;
		// Exactly five categories are read. An expected value of 0 makes its term infinite or NaN.
		for (int i = 0; i < 5; i++) {
			chi += (Math.pow(categories[i] - expectedValues[i], 2)) / (expectedValues[i]);
		}
		return chi;
	}

	/**
	 * Method keyKeystreamTest performs Key/Keystream correlation for Geffe Stream
	 * Cipher. Test counts the correlation between cipher key and resulting
	 * keystream and therefore searches for some relation between these two values.
	 */
	public static void keyKeystreamTest() {
		System.out.println("");
		System.out.println("--------------------------------------------");
		System.out.println("KORELACNI KEY/KEYSTREAM TEST PRO SIFRU GEFFE");
		System.out.println("");
		int m = 1048576;
		System.out.println("PARAMETRY TESTU: ");
		System.out.println("pocet iteraci m=2^20");
		System.out.println("zvolene kategorie: 1. [0,35], 2. [36,38], 3. [39,41], 4. [42,44], 5. [45,80]");
		System.out.println("");
		System.out.println("probiha testovani...");
		System.out.println("");

		// Order must match the category indices used in categorize. The values sum to 0.157 +
		// 0.212 + 0.262 + 0.212 + 0.157 = 1.0.
		double[] probabilities = { 0.157, 0.212, 0.262, 0.212, 0.157 };

		// generate initialization vector
		boolean[] IV = new boolean[64];
		// The IV is generated once and shared by all m iterations, so only the key changes between
		// trials.
		generIV(IV);

		boolean[] weights = new boolean[80];
		int[] categories = new int[5];

		for (int i = 0; i < m; i++) {
			// generate key
			boolean[] key = new boolean[80];
			generKey(key);

			// Geffe algorithm
			boolean[] keystream = new boolean[80];
			// The keystream has 80 elements, like the key, because xor takes its length from key
			// and reads the same indices of keystream.
			Geffe.Geffe(key, IV, keystream);

			// calculate Hamming weight of xor_result - (key xor keystream)
			weights = xor(key, keystream);
			int HammingWeight = Hamming(weights);

			// add one to the category accoiding to HammingWeight
			categorize(categories, HammingWeight);
		}

		// print result - number of values in each category
		System.out.println("NAMERENE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
		System.out.println("1. " + categories[0] + " 2. " + categories[1] + " 3. " + categories[2] + " 4. "
				+ categories[3] + " 5. " + categories[4]);
		System.out.println("");

		// calculate expected values from probabilities
		double[] expectedValues = new double[5];
		// Expected counts stay fractional, e.g. 1048576 * 0.157 = 164626.432 and 1048576 * 0.262 =
		// 274726.912.
		expectedValues[0] = m * probabilities[0];
		expectedValues[1] = m * probabilities[1];
		expectedValues[2] = m * probabilities[2];
		expectedValues[3] = m * probabilities[3];
		expectedValues[4] = m * probabilities[4];
		System.out.println("OCEKAVANE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
		System.out.println("1. " + expectedValues[0] + " 2. " + expectedValues[1] + " 3. " + expectedValues[2] + " 4. "
				+ expectedValues[3] + " 5. " + expectedValues[4]);
		System.out.println("");

		// Hypotheses
		System.out.println("H_0: namerene hodnoty se shoduji s ocekavanymi hodnotami");
		System.out.println("H_A: namerene hodnoty se neshoduji s ocekavanymi hodnotami");
		System.out.println("");

		// Chi^2 value
		double chi = chiSquare(categories, expectedValues);
		System.out.println("HODNOTA Chi^2 Z TESTU DOBRE SHODY: " + chi);

		// quantile of Chi^2 sperating rejection and acceptance area
		double kvantil = 9.488;
		System.out.println("TABULKOVA HODNOTA Chi^2 PRO alfa=0,05 A SE 4 STUPNI VOLNOSTI: " + kvantil);
		System.out.println("");

		if (chi > kvantil) {
			System.out.println("Protoze " + chi + " > " + kvantil + ", hypotezu H0 zamitame.");
			System.out.println("Existuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi.");
		}

		else {
			System.out.println("Protoze " + chi + " < " + kvantil + ", hypotezu H0 nezamitame.");
			System.out.println("Neexistuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi");
		}

		ChiSquaredDistribution d = new ChiSquaredDistribution(4);
		// This is the upper-tail probability of chi. Its 4 degrees of freedom must agree with
		// kvantil.
		double pvalue = 1 - d.cumulativeProbability(chi);
		System.out.println("p-hodnota je rovna " + pvalue);
		System.out.println("---------------konec testovani--------------");
	}

	/**
	 * Main method of class KeyKeystreamTestGeffe.
	 * 
	 * @param args
	 *            input argument of the program which stands for the number of
	 *            repetitions of test
	 */
	public static void main(String[] args) {
		// args[0] is the number of full test runs. A missing or non-numeric argument throws, and 0
		// or less prints nothing.
		int n = Integer.parseInt(args[0]);
		for (int i = 0; i < n; i++) {
			keyKeystreamTest();
			System.out.println("");
		}
	}
}

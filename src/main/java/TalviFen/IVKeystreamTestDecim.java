/*
 * Runs a Pearson chi-square goodness-of-fit test on how far Decim keystreams differ from the IVs
 * they were made from. One random 80-bit key is fixed per run. Each of 2^20 iterations draws a
 * fresh random 80-bit IV, has Decim.Decim fill a 64-bit keystream, and sorts the Hamming weight of
 * IV XOR keystream into five bins. The bin counts are compared with m times fixed probabilities,
 * and the result is printed with a decision against 9.488 and an upper-tail p-value. main repeats
 * the whole run as often as the command line asks.
 */
package TalviFen;

import java.util.Random;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class IVKeystreamTestDecim {
	
	// vygeneruje nahodny tajny klic
	public static void generKey(boolean[] key) {
		// A new Random is created on each call, so successive keys come from separately seeded
		// generators; every element of the array is overwritten.
		Random r = new Random();
		
		for (int i=0; i < key.length; i++) {
			key[i] = r.nextBoolean(); 
		}
		
	}
	
	// vygeneruje nahodny inicializacni vektor k
	public static void generIV(boolean[] IV) {
		// Only positions 0 to 63 get random bits and 64 to 79 are cleared, so the array must hold
		// at least 80 elements.
		Random r = new Random();
		
		for (int i=0; i < 64; i++) {
			IV[i] = r.nextBoolean(); 
		}
		
		for (int i=64; i < 80; i++) {
			IV[i] = false; 
		}	
	}
	
	// vykona XOR dvou bitovych poli
    public static boolean[] xor(boolean[] arr1, boolean[] arr2) {
		// The result length follows arr2, so with an 80-bit IV and a 64-bit keystream only the
		// first 64 IV bits are compared; arr1 must be at least as long as arr2 or indexing throws.
		boolean[] weight = new boolean[arr2.length]; 
    	for (int i=0; i < arr2.length; i++) {
    		weight[i] = arr1[i] ^ arr2[i];
    	}    	
    	return weight;
    }
	
    // spocita Hammingovu vahu bitoveho pole
    public static int Hamming(boolean[] weights) {
    	// Counts true entries; an empty array gives 0.
    	int number = 0; 
    	for (int i=0; i < weights.length; i++) {
    		if(weights[i]) number++;
    	}
    	return number; 
    }   
    
    // zkategorizuje namerene hodnoty podle pripadu
    public static void categorize(int[] categories, int HammingWeight) {
    	// Bins for a weight out of 64 are 0-28, 29-30, 31-33, 34-35 and 36 up; a weight of 32
    	// fails the first two tests and increments categories[2].
    	if (HammingWeight <= 28) categories[0]++;
    	else if (HammingWeight <= 30) categories[1]++;
		else if (HammingWeight <= 33) categories[2]++;
		else if (HammingWeight <= 35) categories[3]++;
		else categories[4]++;
    }
	
 	// vypocte hodnotu Chi^2
 	public static double chiSquare(int[] categories, double[] expectedValues) {
		double chi = 0;
		
		// Each bin adds (observed - expected)^2 / expected; the loop is fixed at five bins, so
		// both arrays need five entries, and a zero expected value would give infinity or NaN.
		for (int i = 0; i < 5; i++) {
			chi += (Math.pow((categories[i] - expectedValues[i]),2)) / expectedValues[i];
		}
		
		return chi;
	}

 	// samotny test
 	public static void IVKeystreamTest() {
	 		
		System.out.println("");
		System.out.println("KORELACNI IV/KEYSTREAM TEST PRO SIFRU DECIM");
		System.out.println("");
		int m = 1048576; // pocet iteraci
		System.out.println("PARAMETRY TESTU: ");
		System.out.println("pocet iteraci m=2^20");
		System.out.println("zvolene kategorie: 1. [0,28], 2. [29,30], 3. [31,33], 4. [34,35], 5. [36,64]");
		System.out.println("");
		System.out.println("probiha testovani...");
		System.out.println("");
		
        // pravdepodobnosti jsou rovny pravdepodobnostem
		double[] probabilities = {0.191,0.163,0.292,0.163,0.191};
		
		// generuju key
 		boolean[] key = new boolean[80]; 
 		// The key is drawn once and stays fixed for all iterations of this run; only the IV
 		// varies.
 		generKey(key);
		
 		// pole se siti
 		boolean[] weights = new boolean[80];
 		// pole se hodnotami kategorii 
 		int[] categories = new int[5];
		
		
		for (int i = 0; i<m; i++) {
			
		    // generuju IV
 			boolean[] IV = new boolean[80];
 			// generKey fills every element, so all 80 IV bits are random here.
 			generKey(IV);
		    
			// vytvorim jeden post - proud bitu
 			
 			boolean[] keystream = new boolean[64]; // jeden post, 64 bitu
 			Decim.Decim(key,IV,keystream);
 			 	 
		    // porovnam IV a namerene keystream poslane sifrou Decim
 			// spocitam Hammingovu vahu namerenych dat
 			weights = xor(IV,keystream);
		    
 			// The weight counts positions where the IV bit and the keystream bit differ, from 0 to
 			// 64.
 			int HammingWeight = Hamming(weights);
 			categorize(categories,HammingWeight);
		}
		
		// namerene hodnoty ve stanovenych kategoriich
		System.out.println("NAMERENE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
		System.out.println("1. " + categories[0] + " 2. " + categories[1] + " 3. " + categories[2] + " 4. " + categories[3] + " 5. " + categories[4]);
		System.out.println("");
		
		// ocekavane hodnoty ve stanovenych kategoriich
		double[] expectedValues = new double[5];
		
		// Expected counts are m times each bin probability, e.g. 1048576 * 0.191 = 200278.016; the
		// five probabilities sum to 1, so the expected counts sum to m.
		expectedValues[0] = m*probabilities[0];
		expectedValues[1] = m*probabilities[1]; 
		expectedValues[2] = m*probabilities[2]; 
		expectedValues[3] = m*probabilities[3]; 
		expectedValues[4] = m*probabilities[4]; 
		
		System.out.println("OCEKAVANE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
		System.out.println("1. " + expectedValues[0] + " 2. " + expectedValues[1] + " 3. " + expectedValues[2] + " 4. " + expectedValues[3] + " 5. " + expectedValues[4]);
		System.out.println("");
		System.out.println("H_0: namerene hodnoty se shoduji s ocekavanymi hodnotami");
		System.out.println("H_A: namerene hodnoty se neshoduji s ocekavanymi hodnotami");
		System.out.println("");
		
		double chi = IVKeystreamTestDecim.chiSquare(categories, expectedValues); // spocitam Pearsonovo Chi^2
		
		System.out.println("HODNOTA Chi^2 Z TESTU DOBRE SHODY: " + chi);
		double kvantil = 9.488;
		System.out.println("TABULKOVA HODNOTA Chi^2 PRO alfa=0,05 A SE 4 STUPNI VOLNOSTI: " + kvantil);
		System.out.println("");
		
		// A statistic exactly equal to the quantile takes the non-rejection branch.
		if (chi > kvantil) {
			System.out.println("Protoze " + chi + " > " + kvantil + ", hypotezu H0 zamitame.");
			System.out.println("Existuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi.");
		} else {
			System.out.println("Protoze " + chi + " < " + kvantil + ", hypotezu H0 nezamitame.");
			System.out.println("Neexistuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi");
		}
		
		// dopocitam p-hodnotu
		ChiSquaredDistribution d = new ChiSquaredDistribution(4); // Chi^2 se 4 stupni volnosti
	    // Upper-tail probability of the chi-square distribution with 4 degrees of freedom, five
	    // bins minus one.
	    double pvalue = 1 - d.cumulativeProbability(chi);
	    System.out.println("p-hodnota je rovna " + pvalue);
	    System.out.println("---------------konec testovani--------------");
	    
	}
	
	public static void main (String[] args) {
	    
		// A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one
		// NumberFormatException; zero or negative n runs nothing.
		int n = Integer.parseInt(args[0]); // n je prvni parametr zadany z prikazove radky
		for (int i=0; i < n; i++) {
			IVKeystreamTest();
			System.out.println("");
		}
		
	}
}

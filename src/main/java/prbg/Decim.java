/*
 * Generates a keystream from a random 80-bit key and frame number and writes it to DECIM.txt. The
 * register is an ArrayList that only grows, and counter marks where the current 192-bit window
 * starts, so every tap is read as counter plus an offset. fillBuffer steps the register by
 * permuting the window, advancing counter, then calling computeValues. computeValues appends two
 * filter bits to y and one new bit to the register.
 */
package prbg;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Decim {
	
	/**
	 * Key and IV need at least 80 entries, because the last loop reads indices 0 to 79. It appends
	 * 56 + 56 + 80 = 192 bits, so an empty list becomes the first window. With an all-false IV the
	 * three parts are key[0..55], key[0..55] and key[0..79].
	 */
	public static void initialiseCipher(List<Boolean> lfsr, boolean[] key, boolean[] IV) 
	// initialisation of LFSR
	// result of this function is that all bits are filled in LFSR
	{
		for(int i = 0; i <= 55; i++) {
			lfsr.add(key[i] | IV[i]);
		}
		for(int i = 56; i <= 111; i++) {
			lfsr.add(key[i-56] & !IV[i-56]);
		}
		for(int i = 112; i <=191; i++) {
			lfsr.add(key[i-112] ^ IV[i-112]);
		}
	}
	
	/**
	 * computeValues calls this when the list holds 192 + counter bits, so offset 187 is always in
	 * range.
	 */
	public static boolean getFeedbackValue(List<Boolean> lfsr, int counter) 
	// computing feedback for LFSR
	{
		boolean feedbackValue = lfsr.get(187+counter) ^ lfsr.get(176+counter) ^ lfsr.get(175+counter) ^ lfsr.get(146+counter) ^ lfsr.get(115+counter) ^ lfsr.get(98+counter) ^ lfsr.get(61+counter) ^ lfsr.get(60+counter) ^ lfsr.get(37+counter) ^ lfsr.get(36+counter) ^ lfsr.get(23+counter) ^ lfsr.get(4+counter) ^ lfsr.get(3+counter) ^ lfsr.get(counter);
		return feedbackValue;
	}
	
	public static boolean filteringFunction1(List<Boolean> lfsr, int counter) 
	// computing y1
	{
		boolean[] tap1 = {lfsr.get(counter+1),lfsr.get(counter+32),lfsr.get(counter+40),lfsr.get(counter+101),lfsr.get(counter+164),lfsr.get(counter+178),lfsr.get(counter+187)};
		boolean value = false;
		// XORs the AND of all 21 tap pairs, so the result depends only on the count w of true
		// taps: it is true when w(w-1)/2 is odd. For example, w = 3 gives 3 pairs and true, while
		// w = 4 gives 6 and false.
		for (int i = 1; i < 7; i++) {
			for(int j = i+1; j <=7; j++) {
				value = value ^ (tap1[i-1] & tap1[j-1]);
			}
		}
		return value;
	}
	
	public static boolean filteringFunction2(List<Boolean> lfsr, int counter) 
	// computing y2
	{
		boolean[] tap2 = {lfsr.get(counter+6),lfsr.get(counter+8),lfsr.get(counter+60),lfsr.get(counter+116),lfsr.get(counter+145),lfsr.get(counter+181),lfsr.get(counter+191)};
		boolean value = false;
		for (int i = 1; i < 7; i++) {
			for(int j = i+1; j <=7; j++) {
				value = value ^ (tap2[i-1] & tap2[j-1]);
			}
		}
		return value;
	}
	
	public static void computeValues(List<Boolean> lfsr, List<Boolean> y, int counter) {
		boolean y1 = filteringFunction1(lfsr, counter);
		boolean y2 = filteringFunction2(lfsr, counter);
		y.add(y1);
		y.add(y2);
		// The new bit lands at index 192 + counter, just past the window, and mixes the linear
		// feedback with both filter outputs.
		lfsr.add(getFeedbackValue(lfsr, counter) ^ y1 ^ y2);
	}
	
	/**
	 * Two cycles relative to counter: 5 takes the old 59, 59 the old 177 and 177 the old 5. In the
	 * second, 31 takes the old 144, 144 the old 100, 100 the old 186 and 186 the old 31.
	 */
	public static void permute1(List<Boolean> lfsr, int counter) 
	{
		boolean pom = lfsr.get(counter+59);
		lfsr.set(counter+59,lfsr.get(counter+177));
		lfsr.set(counter+177,lfsr.get(counter+5));
		lfsr.set(counter+5, pom);
		pom = lfsr.get(counter+186);
		lfsr.set(counter+186,lfsr.get(counter+31));
		lfsr.set(counter+31,lfsr.get(counter+144));
		lfsr.set(counter+144, lfsr.get(counter+100));
		lfsr.set(counter+100, pom);
	}
	
	/**
	 * One seven-position cycle: 177 takes the old 31, 31 the old 144, 144 the old 59, 59 the old
	 * 186, 186 the old 100, 100 the old 5 and 5 the old 177.
	 */
	public static void permute2(List<Boolean> lfsr, int counter) 
	{
		boolean pom = lfsr.get(counter+177);
		lfsr.set(counter+177, lfsr.get(counter+31));
		lfsr.set(counter+31, lfsr.get(counter+144));
		lfsr.set(counter+144, lfsr.get(counter+59));
		lfsr.set(counter+59, lfsr.get(counter+186));
		lfsr.set(counter+186, lfsr.get(counter+100));
		lfsr.set(counter+100, lfsr.get(counter+5));
		lfsr.set(counter+5, pom);
	}
	
	/**
	 * Each pass adds exactly one bit, so buffer ends with n bits, or none when n <= 0. A pass
	 * takes e = y[i] and emits y[i+1]. It then advances i while y[i], starting at the emitted bit,
	 * differs from e, and advances once more. Whenever i turns even it equals y.size(), so the
	 * register must step first or y.get(i) fails. That step uses permute1 after an emitted true,
	 * permute2 after a false, and permute2 alone inside the skip loop.
	 */
	public static void fillBuffer(List<Boolean> buffer, List<Boolean> lfsr, long n) 
	// computing values and using them to generate keystream
	// modified Decim's algorithm is implemented here
	{
		int counter = 0;
		List<Boolean> y = new ArrayList<Boolean>();
		computeValues(lfsr, y, counter);
		int i=0;
		while(buffer.size() < n) {
			boolean e = y.get(i);
			i=i+1;
			if (i % 2 == 0) {
				// Never reached on the first pass, where i is only 1, so the buffer already holds
				// a bit here.
				if (buffer.get(buffer.size()-1)) {
					permute1(lfsr, counter);
					counter++;
					computeValues(lfsr, y, counter);
				} else {
					permute2(lfsr, counter);
					counter++;
					computeValues(lfsr, y, counter);
				}
			}
			buffer.add(y.get(i));
			while(y.get(i) == !e) {
				i=i+1;
				if (i % 2 == 0) {
					permute2(lfsr, counter);
					counter++;
					computeValues(lfsr, y, counter);
				}
			}
			i=i+1;
			if (i % 2 == 0) {
				if (buffer.get(buffer.size()-1)) {
					permute1(lfsr, counter);
					counter++;
					computeValues(lfsr, y, counter);
				} else {
					permute2(lfsr, counter);
					counter++;
					computeValues(lfsr, y, counter);
				}
			}
		}
	}
	
	public static List<Boolean> Decim(boolean[] K, boolean[] IV, long l) 
	// this is the key function, with all other functions called in it
	{
		List<Boolean> lfsr = new ArrayList<Boolean>();
		initialiseCipher(lfsr, K, IV);
		List<Boolean> buffer = new ArrayList<Boolean>();
		fillBuffer(buffer,lfsr,l);		
		
		return buffer;
	}
	
	public static boolean[] fillToRandomBits(boolean[] pole) {
		Random r = new SecureRandom();
		for(int i = 0; i < pole.length; i++) {
			pole[i] =  r.nextBoolean();
		}
		return pole;
	}

	public static void print_keystream(List<Boolean> buffer, long l) throws Exception {
		String outputFileName = "DECIM.txt";

		File out = new File(outputFileName);
		if (!out.exists()) {
			out.createNewFile();
		}
		FileWriter fw = new FileWriter(out);
		PrintWriter pw = new PrintWriter(fw);
		int numberOfBitsInLine = 40;
		// Writes l / 40 full lines of 40 digits, so any bits past the last multiple of 40 are
		// dropped; main's check rules that out. For 1000000 bits this gives 25000 lines, replacing
		// earlier file content.
		for(int j = 0; j < l / numberOfBitsInLine; j++) {
			for(int i = 0; i < numberOfBitsInLine; i++) {
				pw.print(buffer.get(j*numberOfBitsInLine+i)?1:0);
			}
			pw.println();
		}
		pw.close();
		System.out.println("Keystream was successfully generated by Decim.");
	}

	public static void main(String[] args) throws Exception {
		long lengthOfKeystream = 1000000;
		
		if (lengthOfKeystream % 40 != 0) {
			System.out.println("Length of sequence has to be divisible by 40.");
			return;
		}
		
		// key initialized by random values
		boolean[] key = new boolean[80];
		key = fillToRandomBits(key);
		System.out.println("Secret key:");
		for(int i = 0; i < 80; i++){
			if(key[i]) {
				System.out.print("1 ");
			} else {
				System.out.print("0 ");
			}
		}
		System.out.println();
		System.out.println();

		// initial vector initialized by random values
		// IV actually contains frame number here
		boolean[] frameNumber = new boolean[80];
		frameNumber = fillToRandomBits(frameNumber);
		// Clears the last 16 of the 80 frame bits, so only the first 64 are random and only those
		// are printed.
		for(int i = 64; i < 80; i++){
			frameNumber[i] = false;
		} 
		System.out.println("Frame number:");
		for(int i = 0; i < 64; i++){
			if(frameNumber[i]) {
				System.out.print("1 ");
			} else {
				System.out.print("0 ");
			}
		}
		System.out.println();
		System.out.println();
		
		
		List<Boolean> keystream = Decim(key,frameNumber,lengthOfKeystream);
		print_keystream(keystream,lengthOfKeystream);
		
	} 


}

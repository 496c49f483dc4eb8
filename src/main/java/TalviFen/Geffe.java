package TalviFen;

import java.util.Random;

/**
 * Three Fibonacci LFSRs of 17, 25 and 7 bits, loaded from the same key and frame number and
 * combined by a nonlinear output function.
 */
public class Geffe {
	
	// inicializacni t.j. vsechna pole ve vsech registrech jsou nulova
    public static boolean[] initialization(boolean[] R) {
    	for (int i=0; i < R.length; i++) {
    		R[i] = false; 
    	}
    	return R;
	}

    // naplni pole nahodnymi bity
   public static boolean[] fillToRandomBits(boolean[] pole) {
	Random r = new Random();
	for (int i = 0; i < pole.length; i++) {
	 pole[i] = r.nextBoolean();
	}
	return pole;
   }

    // linearni posuv reprezentovany pomoci Fibonaciho LFSR registru
    // a prveho a druheho tapu
    static boolean[] linearShift(boolean[] R, int tapA, int tapB) {
    	// Taps are read before the shift so the feedback uses the old state. Bits move toward
    	// higher indexes and R[0] takes the feedback. Both taps must be below R.length.
    	boolean x = R[tapA];
    	boolean y = R[tapB];

    	for (int i=R.length-1; i >= 1; i--) {
    		R[i] = R[i-1];
    	}
    	R[0] = x ^ y; // novy bit generuju pomocci dvou zvolenych tapu
    	return R; 
	}
    
    // prida do registru bity z pole
    static boolean[] add(boolean[] R, boolean[] pole, int tapA, int tapB) {
    	// Each input bit is XORed into R[0] and then shifted in, so the state depends on every bit
    	// and on their order.
    	for (int i = 0; i < pole.length; i++) {
    		R[0] = R[0] ^ pole[i] ;
    		R = linearShift(R,tapA,tapB);
    	}
    	return R; 
	}

    // zpusob generovani podniho postu -> pamatuje si, nastavuje clock itd.
    public static boolean clock(boolean[] R1, boolean[] R2, boolean[] R3) {
		
		// vzdycky probehne posun o 1 bit doprava ve vsech registrech
    	R1 = linearShift(R1, 16, 6); // 17 bits, 16 a 6 bude tap
		// Registers change in place, and the reassignments here only rebind local names.
		R2 = linearShift(R2, 24, 7); // 25 bits, 24 a 7 bude tap
		R3 = linearShift(R3, 6, 0); // 7 bits, 6 a 0 bude tap
		
		// vystupni bit t.j. jeden bit podniho postu konstruuju pomoci analyzy nejlevejsich bitu
		// ve vsech 3 registrech s vyuzitim vystupni funkce:
		// f(R1,R2,R3) = x1x2 + x2x3 + x3
		boolean outputBit = (R1[16]&R2[24])^(R2[24]&R3[6])^R3[6];
		
		// The output equals x2 ? x1 : x3. With x2=0 it is x3; with x2=1 the x3 terms cancel and x1
		// remains.
		return outputBit;
    }

    // funkce, ktera pouziva vsechny prede uvedene metody, v podstate
    // implementuje algoritmus
    public static void Geffe(boolean[] key, boolean[] frameNumber, boolean[] keystream) {
    	
    	// The keystream length sets the number of clocks. key and frameNumber may be of any
    	// length.
    	long lengthOfKeystream = keystream.length; // jak dlouhy post chci zamaskovat
    	
    	boolean[] R1 = new boolean[17]; // prvni LFSR registr, 17 bitu
    	boolean[] R2 = new boolean[25]; // druhy LFSR registr, 25 bitu
    	boolean[] R3 = new boolean[7]; // treti LFSR registr, 7 bitu

    	// inicializacni faze algoritmu
		R1 = initialization(R1);
		R2 = initialization(R2);
		R3 = initialization(R3);
		
		// naplneni postupne vsech registru pomoci klice
		R1 = add(R1, key, 16, 6); 
		R2 = add(R2, key, 24, 7); 
		R3 = add(R3, key, 6, 0); 
		
		// dale naplneni pomoci inicializacniho vektoru (cisla ramce)
		R1 = add(R1, frameNumber, 16, 6); 
		// The frame number is absorbed after the key, into registers that already hold it.
		R2 = add(R2, frameNumber, 24, 7); 
		R3 = add(R3, frameNumber, 6, 0); 
		
		// generovani podniho postu
		
		for (int j=0; j < lengthOfKeystream; j++) {
			// Output starts on the first clock after loading, with no clocks discarded.
			keystream[j] = clock(R1,R2,R3);
		}	
		
		// konec generovani
    }
}

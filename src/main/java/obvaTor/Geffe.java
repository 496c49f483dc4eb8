package obvaTor;

import java.util.Random;

/*
Jedna se o kombinovany generator skladajici se z LFSR delky a, b, c.

ZAKLADNI CHARAKTERISTIKA
-> Generator disponuje mozstvi vnitrnich stavu delky 2^L, kdy L je dan delkami vnitrnich
LFSR a tedy L = a + b + c.

 */
public class Geffe {

    /**
     * Zeroes R in place and returns the same array.
     */
    public static boolean[] initialization(boolean[] R){
        for(int i=0; i<R.length; i++){
            R[i] = false;
        }
        return R;
    }


    /*
    Vyplneni pole 'pole' nahodnymi booleanovskymi hodnotami.
     */
    public static boolean[] fillToRandomBits(boolean[] pole){
        Random r = new Random();

        for(int i=0; i<pole.length;i++){
            pole[i] = r.nextBoolean();
        }
        return pole;
    }


    /*
    Vraci shiftnuty register o pozici na jedne
     */
    static boolean[] linearShift(boolean[] R, int a, int b){
        // Taps are read before the shift, so the feedback uses the old state. a and b must be
        // below R.length. Contents move one place toward the end, and the last entry drops out.
        boolean x = R[a];
        boolean y = R[b];

        for(int i=R.length-1; i>=1; i--){
            R[i] = R[i-1];
        }

        R[0] = x ^ y;

        return R;
    }


    /*
    Kazdy bit vektoru 'pole' je pricten (XOR) na 0. pozici registru R a registr je
    posunut se zpetnou vazbou z pozic a a b.
     */
    static boolean[] add(boolean[] R, boolean[] pole, int a, int b){

        // Every entry of pole is absorbed, so the key and IV lengths set the number of warm-up
        // shifts.
        for(int i=0; i<pole.length; i++){
            R[0] ^= pole[i];
            R = linearShift(R, a, b);
        }

        return R;
    }


    /**
     * The arrays change in place, so the caller's registers advance too. x1x2 ^ x2x3 ^ x3 gives
     * R1[16] when R2[24] is 1, and R3[6] otherwise.
     */
    public static boolean clock(boolean[] R1, boolean[] R2, boolean[] R3) {

        R1 = linearShift(R1, 16, 6);
        R2 = linearShift(R2, 24, 7);
        R3 = linearShift(R3, 6, 0);


        return (R1[16] & R2[24]) ^ (R2[24] & R3[6]) ^ R3[6];
    }

    /**
     * Registers of 17, 25 and 7 bits start at zero, absorb every key bit and then every IV bit,
     * and only then clock out keystream.length bits.
     */
    public static void Geffe(boolean[] key, boolean[] frameNumber, boolean[] keystream) {
        long lengthOfKeystream = keystream.length;

        // a = 17, b = 25, c = 7
        boolean[] R1 = new boolean[17]; // zpetna vazba (16, 6)
        boolean[] R2 = new boolean[25]; // zpetna vazba (24, 7)
        boolean[] R3 = new boolean[7];  // zpetna vazba (6, 0)

        // Initialization
        R1 = initialization(R1);
        R2 = initialization(R2);
        R3 = initialization(R3);
        // Addition of KEY
        R1 = add(R1, key, 16, 6);
        R2 = add(R2, key, 24, 7);
        R3 = add(R3, key, 6, 0);

        // Addition of IV
        R1 = add(R1, frameNumber, 16, 6);
        R2 = add(R2, frameNumber, 24, 7);
        R3 = add(R3, frameNumber, 6, 0);


        // Keystream Generation
         for(int j=0; j<lengthOfKeystream; j++){
             keystream[j] = clock(R1, R2, R3);
        }


    }
}

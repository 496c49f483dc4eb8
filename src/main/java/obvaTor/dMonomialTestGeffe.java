/*
 * Checks whether the first keystream bit of Geffe.Geffe, taken as a function of IV bits 0 to 9
 * with the 80-bit key and the other IV bits random, has the monomial degree spread of a random
 * function. A 1024-entry truth table goes through anf, binExp gives each coefficient index its
 * degree, and a chi-square sum against half of binomial(10,d) decides the printed verdict.
 */
package obvaTor;

import java.util.Random;

public class dMonomialTestGeffe {

    public static void generIV(boolean[] IV) {
        Random r = new Random();
        // Fills exactly 64 entries, so the array must hold at least 64.
        for (int i = 0; i<64; i++) {
            IV[i] = r.nextBoolean();
        }
    }

    public static void generKey(boolean[] key) {
        Random r = new Random();
        for (int i = 0; i < key.length; i++) {
            key[i] = r.nextBoolean();
        }
    }
    /**
     * Möbius transform in place: after log2(length) split passes, entry i holds the coefficient of
     * the monomial over the set bits of i, so [0,0,0,1] stays as the single term x0x1.
     */
    public static boolean[] anf(boolean[] v) {

        boolean[] t = new boolean[v.length/2];
        boolean[] u = new boolean[v.length/2];
        int n = (int) (Math.log(v.length) / Math.log(2));
        for (int i = 0; i < n; i++)
        {
            for(int j = 1; j <= t.length; j++) {
                t[j-1] = v[2 * j - 2];
                u[j-1] = v[2 * j - 2] ^ v[2 * j - 1];
            }
            for(int k = 0; k < t.length; k++) {
                v[k] = t[k];
            }
            for(int k = t.length; k < v.length; k++) {
                v[k] = u[k- t.length];
            }
        }
        return v;
    }

    /**
     * array[i] becomes the number of set bits in i, with each pass doubling the filled prefix and
     * adding one.
     */
    public static void binExp(int[] array) {


        array[0] = 0;
        array[1] = 1;
        for( int i = 1; i < array.length / 2; i = i*2 + 1) {
            for (int j = 0; j <= i; j++) {
                array[j + i +1] = array[j] + 1;
            }
        }
    }

    private static long binomial(int n, int k)
    {
        if (k>n-k)
            k=n-k;

        long b=1;
        for (int i=1, m=n; i<=k; i++, m--)
            b=b*m/i;
        return b;
    }

    public static void main(String args[]) {

        //dimension of monomial
        int n = 10;

        //generation the set  IV of 0 and 1
        boolean[] IV = new boolean[64];
        generIV(IV);

        //generation of the key
        boolean[] key = new boolean[80];
        generKey(key);

        boolean[] f = new boolean[1024];
        for (int i = 0; i<1024; i++) {
            String s = Integer.toBinaryString(i);


            // The least significant digit goes to IV[0], so i = 5 sets IV[0] and IV[2].
            for (int k = 0; k < s.length(); k++) {
                Character ch = s.charAt(k);
                //reverse the name of the line
                //s.length() - k because the name of line is from 9 to 0
                IV[s.length() - k - 1] = ch.equals('1');

            }
            for (int k = s.length(); k < 10; k++) {
                //extend IV with zeros to len = 10
                IV[k] = false;
            }

            boolean[] keystream = new boolean[32];
            Geffe.Geffe(key, IV, keystream);

            // keystream holds 32 bits, but only the first feeds the truth table.
            f[i] = keystream[0];
        }


        f = anf(f);

        int[] array = new int[1024];

        binExp(array);

        int[] distr;
        distr = new int[n+1];

        for(int i = 0; i < distr.length; i++){
            distr[i] = 0;
        }

        for(int i =0; i < 1024;i++) {
            if(f[i] == true){
                distr[array[i]]++;
            }
        }
        double quantil = 15.509;

        double chiSquare = 0;
        // Degrees 0 and 10 are excluded, leaving nine terms whose sum is compared with quantil.
        for (int d = 1; d < n; d++) {
            chiSquare += ((distr[d] - 0.5*binomial(n,d))*(distr[d] - 0.5*binomial(n,d)))/(0.5*binomial(n,d));
        }
        if(chiSquare > quantil) {
            System.out.println("cipher");
        }
        else {
            System.out.println("random");
        }
    }
}

/*
 * Fixes one random key and random IV bits 0-63, then ten times runs six IV bits at offsets 0, 6,
 * ..., 54 through all 64 values and records the first Decim keystream bit for each. This gives ten
 * 6-variable truth tables, each put through anf. For each of the 64 monomials, measuredResults
 * counts in how many of the ten ANFs its coefficient is set. A chi-square sum of these counts
 * against an expected 5 is compared with a fixed threshold, printing "cipher" above it and
 * "random" otherwise.
 */
package obvaTor;

import java.util.Random;

/*
Definice: Test Rozdeleni Monomialu
    Pokud vezmeme ciferni text, ktery je linearizovan v ANF, pro kazdy monomial plati,
    ze polovina bitu obsahuje jednicky a polovina nuly.
 */

public class MonomialDistrTestDecim {

    /**
     * IV bits 64-79 are always cleared, and the varied positions all lie in 0-59.
     */
    public static void generIV(boolean[] IV) {
        Random r = new Random();
        for (int i=0; i<64; i++) {
            IV[i] = r.nextBoolean();
        }

        for (int i=64; i<80; i++) {
            IV[i] = false;
        }
    }

    public static void generKey(boolean[] key) {
        Random r = new Random();
        for (int i = 0; i < key.length; i++) {
            key[i] = r.nextBoolean();
        }
    }

    /**
     * Möbius butterfly; for 64 entries it runs 6 rounds and returns v itself with coefficient m at
     * index m.
     */
    public static boolean[] anf(boolean[] v) {
        boolean[] t = new boolean[v.length / 2];
        boolean[] u = new boolean[v.length / 2];

        int n = (int) (Math.log(v.length) / Math.log(2));

        for (int i = 0; i < n; i++) {
            for (int j = 1; j <= t.length; j++) {
                t[j - 1] = v[2 * j - 2];
                u[j - 1] = v[2 * j - 2] ^ v[2 * j - 1];
            }
            for (int k = 0; k < t.length; k++) {
                v[k] = t[k];
            }
            for (int k = t.length; k < v.length; k++) {
                v[k] = u[k - t.length];
            }
        }

        return v;
    }


    public static void main(String[] args) {

        boolean[] IV = new boolean[80];
        generIV(IV);

        // copyIV is the working IV, and IV stays the baseline that each block restores.
        boolean[] copyIV = new boolean[80];
        System.arraycopy(IV, 0, copyIV, 0, IV.length);

        boolean[] key = new boolean[80];
        generKey(key);

        // Entry i holds the first keystream bit when the six varied IV bits equal i.
        boolean[] f1 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            // Stores i with its lowest bit at copyIV[0]: i = 5 ("101") sets indices 0 and 2, and
            // the next loop clears indices 3-5.
            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(k);
                copyIV[s.length() - k -1] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k] = false;
            }

            // Only keystream[0] is used, but Decim still computes all 32 bits.
            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f1[i] = keystream[0];
        }


        f1 = anf(f1);


        // Restores the baseline so the previous block's final pattern (all six bits set at i = 63)
        // does not carry over.
        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f2 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(k);
                // Same bit order as the first block, shifted to copyIV[6..11].
                copyIV[s.length() - k -1 + 6] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+6] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f2[i] = keystream[0];

        }


        f2 = anf(f2);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f3 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                // Reads the string from its end, which again puts bit j of i at copyIV[12 + j]. So
                // all ten blocks share one bit order.
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 12] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+12] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f3[i] = keystream[0];

        }


        f3 = anf(f3);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);

        boolean[] f4 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 18] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+18] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f4[i] = keystream[0];

        }


        f4 = anf(f4);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f5 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 24] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+24] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f5[i] = keystream[0];

        }


        f5 = anf(f5);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f6 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 30] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+30] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f6[i] = keystream[0];


        }


        f6 = anf(f6);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f7 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 36] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+36] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f7[i] = keystream[0];

        }


        f7 = anf(f7);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f8 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 42] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+42] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f8[i] = keystream[0];

        }


        f8 = anf(f8);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f9 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 48] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+48] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f9[i] = keystream[0];

        }


        f9 = anf(f9);


        System.arraycopy(IV, 0, copyIV, 0, IV.length);
        boolean[] f10 = new boolean[64];

        for (int i=0; i < 64; i++){
            String s = Integer.toBinaryString(i);

            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(s.length() - k -1);
                copyIV[k + 54] = ch.equals('1');
            }

            for (int k=s.length(); k<6; k++) {
                copyIV[k+54] = false;
            }

            boolean[] keystream = new boolean[32];

            Decim.Decim(key, copyIV, keystream);

            f10[i] = keystream[0];

        }


        f10 = anf(f10);

        // measuredResults[m] ranges from 0 to 10 and counts the ANFs whose coefficient for
        // monomial m is 1.
        int[] measuredResults = new int[64];

        for(int i=0; i<measuredResults.length; i++){
            if(f1[i]) measuredResults[i]++;
            if(f2[i]) measuredResults[i]++;
            if(f3[i]) measuredResults[i]++;
            if(f4[i]) measuredResults[i]++;
            if(f5[i]) measuredResults[i]++;
            if(f6[i]) measuredResults[i]++;
            if(f7[i]) measuredResults[i]++;
            if(f8[i]) measuredResults[i]++;
            if(f9[i]) measuredResults[i]++;
            if(f10[i]) measuredResults[i]++;
        }

        double quantil =  82.5;

        double chiSquare = 0;
        // Both 10 and 2 are ints, so halfP is exactly 5.0.
        double halfP = 10/2;
        for(int i=0; i<64; i++){
            // Each term equals 2*(x-5)^2/5: x = 7 gives 0.8 + 0.8 = 1.6, and x = 0 or 10 gives 10,
            // so the sum lies between 0 and 640.
            chiSquare = chiSquare +
                    ((measuredResults[i] - halfP)*(measuredResults[i] - halfP))/halfP
                    + ((10 - measuredResults[i] - halfP)*(10 - measuredResults[i] - halfP))/halfP;
        }

        // A sum above the threshold prints "cipher", and a sum at or below it prints "random".
        if(chiSquare > quantil){
            System.out.println("cipher");
        }
        else{
            System.out.println("random");
        }

    }
}

package obvaTor;

import java.util.Random;

/*
Definition: Test Affinnosti
Pokud pro kazdou binarni Boolovskou funkci linearizovanou v algebraicke normalni forme
(ANF) plati, ze pocet nul je totozny s poctem jednicek s odchylkou danou kvantilem
normalniho rozdeleni, tak lze rici, ze ciferni text je afinni.

Na vstupu mame 1024 x 1024 bitu vystupu z generatoru, tedy 1024 keystreamu delky
1024 bitu pro vsechny hodnoty prvnich 10 bitu jinak nahodneho klice.
Vystupem tedy je bitova posloupnost, na ktere se provede test.
 */
public class AffineTestDecim {

    /**
     * Bits 0..63 are random and 64..79 are cleared. IV must hold at least 80 entries, since Decim
     * reads IV up to index 79.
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
     * In-place binary Moebius transform: after log2(length) passes, v holds the ANF coefficients,
     * and the bits of each index name the monomial. Length must be a power of two. Example:
     * [0,1,0,1] becomes [0,1,0,0], that is f = x0. Returns the same array.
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

    /**
     * True when Xs ones out of N lie within the two-sided bound. Only an alpha of exactly 0.01 or
     * 0.001 picks another bound; any other value, 0.05 included, uses 1.96.
     */
    public static boolean affineConstant(double N, int Xs, double alpha) {
        double xAlpha;
        if (alpha == 0.01) {
            xAlpha = 2.576;
        } else if (alpha == 0.001) {
            xAlpha = 3.3;
        } else {
            xAlpha = 1.96;
        }

        // Example: N=1024 and Xs=544 give (544-512)/16 = 2.0, which is above 1.96, so the result
        // is false.
        double s = ((Xs - (N / 2)) / (Math.sqrt(N) / 2));

        if (Math.abs(s) > xAlpha) return false;
        else return true;
    }


    public static void main(String[] args) {
        boolean[] IV = new boolean[80];
        generIV(IV);

        boolean[] key = new boolean[80];
        generKey(key);

        boolean[][] M = new boolean[1024][1024];
        for (int i=0; i < 1024; i++){
            String s = Integer.toBinaryString(i);

            // toBinaryString puts the most significant bit first, so bit j of i lands in key[j].
            // For example, i=6 ("110") sets key[2]=1, key[1]=1 and key[0]=0.
            for (int k=0; k<s.length(); k++) {
                Character ch = s.charAt(k);
                key[s.length() - k -1] = ch.equals('1');
            }

            // Key bits 10..79 keep the same random values in all 1024 runs.
            for (int k=s.length(); k<10; k++) {
                key[k] = false;
            }

            boolean[] keystream = new boolean[1024];

            Decim.Decim(key, IV, keystream);

            for(int k=0; k<1024; k++){
                M[i][k] = keystream[k];
            }

        }

        int n1 = 0;

        for(int i=0; i < 1024; i++){
            boolean[] f = new boolean[1024];
            // Column i is keystream bit i as a function of the 10 varied key bits.
            for(int j=0; j<1024; j++){
                f[j] = M[j][i];
            }

            f = anf(f);


            // f[0] is the constant ANF coefficient.
            if (f[0]) n1++;

        }

        boolean isRandom = affineConstant(1024, n1, 0.05);

        if (isRandom)System.out.println("random");
        else System.out.println("cipher");

    }
}

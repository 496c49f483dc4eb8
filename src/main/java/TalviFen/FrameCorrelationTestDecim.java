/*
 * Checks whether Decim keystream bits are balanced across IVs that differ only by a counter value,
 * under one fixed random key. For IV values 1..2^20, written as little-endian bits into the
 * 80-entry IV, it stores keystream bit k of run i in M[k][i-1]. It then counts the true bits in
 * each of the 192 rows with Hamming. Those weights are binned into five ranges around 2^19,
 * compared with expected counts by a chi-square statistic, and judged by a fixed quantile and a
 * p-value. main repeats the test as many times as its first argument says.
 */
package TalviFen;

import java.util.Random;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class FrameCorrelationTestDecim {


    public static void generKey(boolean[] key){
        Random r = new Random();
        for(int i = 0; i < key.length; i++) key[i] = r.nextBoolean();
    }

    /**
     * Needs at least 80 entries; positions 64..79 are set to false.
     */
    public static void generIV(boolean[] IV){
        Random r = new Random();

        for(int i = 0; i < 64; i++) IV[i] = r.nextBoolean();
        for(int i = 64; i < 80; i++) IV[i] = false;
    }

    public static boolean[] xor(boolean[] arr1, boolean[] arr2){
        boolean[] weight = new boolean[arr1.length];

        for (int i = 0; i < arr1.length; i++){
            weight[i] = arr1[i]^arr2[i];
        }

        return weight;
    }

    /**
     * Counts true entries, so an empty array gives 0; each row here holds 2^20 bits, so the result
     * lies in 0..1048576.
     */
    public static int Hamming(boolean[] weights){

        int number = 0;

        for(int i = 0; i < weights.length; i++){
            if(weights[i]) number++;
        }

        return number;

    }


    /**
     * The bins surround 2^19 = 524288, half of m; for example, a weight of 524200 falls in
     * categories[2].
     */
    public static void categorize(int[] categories, int HammingWeight){

        if(HammingWeight <= 523857) categories[0]++;
        else if(HammingWeight <= 524159) categories[1]++;
        else if(HammingWeight <= 524418) categories[2]++;
        else if(HammingWeight <= 524721) categories[3]++;
        else categories[4]++;

    }

    /**
     * Adds (O-E)^2/E for each bin; expected values must be nonzero.
     */
    public static double chiSquare(int[] categories, double[] expectedValues){
        double chi = 0;

        for (int i = 0; i < 5; i++) {
            chi += Math.pow(categories[i]-expectedValues[i],2) / expectedValues[i];
        }

        return chi;
    }

    public static boolean convert(int x) {
        if(x == 0) return false;
        return true;
    }



    public static void frameCorrelationTest() {
        System.out.println("");
        System.out.println("--------------------------------------------");
        System.out.println("KORELACNY TEST PRO RAMEC PRO SIFRU DECIM");
        System.out.println("");

        // m = 2^20 = 1048576 Decim runs per test.
        int m = 1 << 20;
        System.out.println("PARAMETRY TESTU: ");
        System.out.println("pocet iteraci m=2^20");
        System.out.println("zvolene kategorie: 1. [0,523857], 2. [523858,524159], 3. [524160,524418], 4. [524419,524721], 5. [524722,2^20]");
        System.out.println("Tajny klic K je fixni a IV probiha od 0x00000001 do 0x00100000");
        System.out.println("");
        System.out.println("probiha testovani...");
        System.out.println("");

        //pravdepodobnosti teoretickeho rozlozeni Hammingovych vah
        double[] probabilities = {0.199951, 0.200041, 0.198922, 0.200171, 0.198315};


        boolean[] IV = new boolean[80];
        // M holds 192*2^20 = 201326592 booleans in memory at once.
        boolean[][] M = new boolean[192][m];
        //vygenerovat nahodne fixni tajny klic K
        boolean[] key = new boolean[80];
        generKey(key);


        for(int i = 1; i <= m; i++){

            // toBinaryString puts the most significant bit first, so character k goes to
            // IV[length-k-1]; for example, i=6 gives "110", which sets IV[2] and IV[1] true and
            // IV[0] false.
            String s = Integer.toBinaryString(i);

            for(int k = 0; k < s.length(); k++){
                Character ch = s.charAt(k);
                IV[s.length()-k-1] = ch.equals('1');
            }

            // Clears positions from the string's length up to 79, so the IV encodes exactly i.
            for(int k = s.length(); k < 80; k++){
                IV[k] = false;
            }


            boolean[] keystream = new boolean[192];
            Decim.Decim(key, IV, keystream); //výpočet keystreamu

            for(int k = 0; k < 192; k++) {
                // Column i-1 holds the keystream for IV value i, so row k collects bit k over all
                // IVs.
                M[k][i-1] = keystream[k];
            }
        }

        //teď počítat Hammingovy váhy a zařadit matici M do kategorií
        int[] categories = new int[5];

        // One weight per keystream position gives 192 values, matching the 192 used for the
        // expected counts.
        for(int i = 0; i < 192; i++){
            int HammingWeight = Hamming(M[i]);
            categorize(categories, HammingWeight);
        }


        System.out.println("NAMERENE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
        System.out.println("1. "+ categories[0] + " 2. " + categories[1] + " 3. " + categories[2] + " 4. " + categories[3] + " 5. " + categories[4]);
        System.out.println("");

        //výpočet očekávaných hodnot
        double[] expectedValues = new double[5];

        // For example, the first bin expects 192*0.199951 = 38.390592 rows.
        expectedValues[0] = 192 * probabilities[0];
        expectedValues[1] = 192 * probabilities[1];
        expectedValues[2] = 192 * probabilities[2];
        expectedValues[3] = 192 * probabilities[3];
        expectedValues[4] = 192 * probabilities[4];


        System.out.println("OCEKAVANE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
        System.out.println("1. "+ expectedValues[0] + " 2. " + expectedValues[1] + " 3. " + expectedValues[2] + " 4. " + expectedValues[3] + " 5. " + expectedValues[4]);
        System.out.println("");
        System.out.println("H_0: namerene hodnoty se shoduji s ocekavanymi hodnotami");
        System.out.println("H_A: namerene hodnoty se neshoduji s ocekavanymi hodnotami");
        System.out.println("");

        double chi = chiSquare(categories, expectedValues);
        System.out.println("HODNOTA Chi^2 Z TESTU DOBRE SHODY: " + chi);
        // 9.488 is the 0.95 quantile of chi-square with 4 degrees of freedom.
        double kvantil = 9.488; //1 - alfa = 0,95 --> z tabulek
        System.out.println("TABULKOVA HODNOTA Chi^2 PRO alfa=0,05 a SE 4 STUPNI VOLNOSTI: " + kvantil);
        System.out.println("");

        if(chi > kvantil){
            System.out.println("Protoze " + chi + " > " + kvantil + ", hypotezu H0 zamitame.");
            System.out.println("Existuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi.");
        }else {
            System.out.println("Protoze " + chi + " < " + kvantil + ", hypotezu H0 nezamitame.");
            System.out.println("Neexistuje vyznamny rozdil mezi namerenymi hodnotami a ocekavanymi");
        }

        ChiSquaredDistribution d = new ChiSquaredDistribution(4);
        // The p-value is the upper-tail probability of chi with 4 degrees of freedom.
        double pvalue = 1.0 - d.cumulativeProbability(chi);

        System.out.println("p-hodnota je rovna " + pvalue);
        System.out.println("---------------konec testovani--------------");
    }



    public static void main( String[] args){
        // Needs one integer argument; a missing or non-numeric argument throws before any test
        // runs.
        int n = Integer.parseInt(args[0]);

        for(int i = 0; i< n; i++){
            frameCorrelationTest();
            System.out.println("");
        }
    }
}

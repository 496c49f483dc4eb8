/*
 * Measures how single-bit changes to the key or IV passed to Geffe.Geffe spread into a 192-bit
 * keystream, then checks the spread with a chi-square goodness-of-fit test. For each of m random
 * samples, using an 80-entry key and a 64-entry IV, it computes a base keystream and then flips
 * every key bit and every IV bit in turn. It counts in M how often each keystream bit changed. The
 * 144*192 counts are binned, compared with expected counts, and judged by a fixed quantile and a
 * p-value. main reads the number of repetitions from its first argument.
 */
package TalviFen;

import java.util.Random;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class DiffusionTestGeffe {


    public static void generKey(boolean[] key){
        Random r = new Random();
        for(int i = 0; i < key.length; i++) key[i] = r.nextBoolean();
    }

    /**
     * Fills indices 0..63, which needs at least 64 entries.
     */
    public static void generIV(boolean[] IV){
        Random r = new Random();
        for(int i = 0; i < 64; i++) IV[i] = r.nextBoolean();
    }

    /**
     * The result takes arr1's length; arr2 must be at least as long.
     */
    public static boolean[] xor(boolean[] arr1, boolean[] arr2){
        boolean[] weight = new boolean[arr1.length];

        for (int i = 0; i < arr1.length; i++){
            weight[i] = arr1[i]^arr2[i];
        }

        return weight;
    }


    /**
     * Counts range over 0..1024 (m), and the bins are centered near 512; for example, 499 goes to
     * categories[1] and 526 to categories[4].
     */
    public static void categorize(int[] categories, int HammingWeight){

        if(HammingWeight <= 498) categories[0]++;
        else if(HammingWeight <= 507) categories[1]++;
        else if(HammingWeight <= 516) categories[2]++;
        else if(HammingWeight <= 525) categories[3]++;
        else categories[4]++;

    }

    /**
     * Sums (O-E)^2/E over the five bins; every expected value must be nonzero.
     */
    public static double chiSquare(int[] categories, double[] expectedValues){
        double chi = 0;

        for (int i = 0; i < 5; i++) {
            chi += Math.pow(categories[i]-expectedValues[i],2) / expectedValues[i];
        }

        return chi;
    }

    /**
     * Maps 0 to false and any other value to true.
     */
    public static boolean convert(int x) {
        if(x == 0) return false;
        return true;
    }


    public static void DiffusionTest() {
        System.out.println("DIFUZNI TEST PRO SIFRU GEFFE");
        System.out.println("");

        int m = 1024;
        System.out.println("PARAMETRY TESTU: ");
        System.out.println("pocet iteraci m=1024");
        System.out.println("Delka keystreamu l=192");
        System.out.println("zvolene kategorie: 1. [0,498], 2. [499,507], 3. [508,516], 4. [517,525], 5. [526,1024]");
        System.out.println("");
        System.out.println("probiha testovani...");
        System.out.println("");

        //zacatek testu
        int[][] M = new int[144][192];
        for(int i = 0; i< 144; i++){
            for(int j=0; j < 192; j++){
                M[i][j] = 0;
            }
        }


        //pravdepodobnosti teoretickeho rozlozeni Hammingovych vah
        double[] probabilities = {0.199, 0.19, 0.222, 0.19, 0.199};


        //opakovani pro kazdy vzorek
        for(int it = 0; it < m; it++) {
            //vygenerovat nahodne IV a klic K
            boolean[] IV = new boolean[64];
            // The IV has 64 entries here, so every one of them is randomized and later flipped.
            generKey(IV);

            boolean[] key = new boolean[80];
            generKey(key);


            //vypocitat puvodni keystream z nahodne vygenerovaneho klice a IV
            boolean[] keystream = new boolean[192];
            // Each sample makes 1 + 80 + 64 = 145 Geffe calls.
            Geffe.Geffe(key, IV, keystream); //výpočet keystreamu

            //nejprve promenime bity klice postupne
            for (int i = 0; i < 80; i++) {

                // Row i of M is key bit i. It is flipped back afterwards, so each row measures a
                // single change from the same base key and IV.
                key[i] = !key[i];

                //keystream ze zmeneneho klice
                boolean[] keystream_pom = new boolean[192];
                Geffe.Geffe(key, IV, keystream_pom);

                for (int j = 0; j < 192; j++) {
                    if (keystream_pom[j] ^ keystream[j]) M[i][j] += 1;
                }


                //nastavit zpatky bit i klice
                key[i] = !key[i];

            }


            //promenit bity IV postupne
            for (int i = 80; i < 144; i++) {
                // Rows 80..143 map to IV bits 0..63, covering the whole 64-entry IV.
                IV[i - 80] = !IV[i - 80];

                //keystream ze zmeneneho IV
                boolean[] keystream_pom = new boolean[192];
                Geffe.Geffe(key, IV, keystream_pom);

                for (int j = 0; j < 192; j++) {
                    if (keystream_pom[j] ^ keystream[j]) M[i][j] += 1;
                }

                //nastavit zpatky bit IV
                IV[i - 80] = !IV[i - 80];
            }



        }

        //tohle následně aplikovat na matici M
        int[] categories = new int[5];
        // Bins all 144*192 = 27648 cells, the total used for the expected counts below.
        for(int i = 0; i < 144; i++){
            for(int j = 0; j < 192; j++){
                categorize(categories, M[i][j]);
            }
        }

        System.out.println("NAMERANE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
        System.out.println("1. "+ categories[0] + " 2. " + categories[1] + " 3. " + categories[2] + " 4. " + categories[3] + " 5. " + categories[4]);
        System.out.println("");

        //výpočet očekávaných hodnot
        double[] ocekavaneHodnoty = new double[5];

        // For example, the middle bin expects 27648*0.222 = 6137.856 cells.
        ocekavaneHodnoty[0] = 27648 * probabilities[0];
        ocekavaneHodnoty[1] = 27648 * probabilities[1];
        ocekavaneHodnoty[2] = 27648 * probabilities[2];
        ocekavaneHodnoty[3] = 27648 * probabilities[3];
        ocekavaneHodnoty[4] = 27648 * probabilities[4];


        System.out.println("OCEKAVANE HODNOTY V JEDNOTLIVYCH KATEGORIICH: ");
        System.out.println("1. "+ ocekavaneHodnoty[0] + " 2. " + ocekavaneHodnoty[1] + " 3. " + ocekavaneHodnoty[2] + " 4. " + ocekavaneHodnoty[3] + " 5. " + ocekavaneHodnoty[4]);
        System.out.println("");
        System.out.println("H_0: namerene hodnoty se shoduji s ocekavanymi hodnotami");
        System.out.println("H_A: namerene hodnoty se neshoduji s ocekavanymi hodnotami");
        System.out.println("");

        double chi = chiSquare(categories, ocekavaneHodnoty);
        System.out.println("HODNOTA Chi^2 Z TESTU DOBRE SHODY: " + chi);
        // 9.488 is the 0.95 quantile of chi-square with 4 degrees of freedom, five bins minus one.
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
        // The p-value is the upper-tail probability of the statistic.
        double pvalue = 1.0 - d.cumulativeProbability(chi);

        System.out.println("p-hodnota je rovna " + pvalue);
        System.out.println("---------------konec testovani--------------");
    }


    public static void main( String[] args){
        // Needs one integer argument giving the number of runs; a missing or non-numeric argument
        // throws before any test runs.
        int n = Integer.parseInt(args[0]);

        for(int i = 0; i< n; i++){
            DiffusionTest();
            System.out.println("");
        }
    }
}

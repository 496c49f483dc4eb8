/*
 * Produces a keystream bit array from an 80-entry key and IV by running a 192-bit register kept in
 * a growing list. initialiseCipher seeds the register. Each computeValues call reads the 192-wide
 * window starting at counter, adds two filter bits to y and appends one register bit, so the
 * window slides forward by one. fillBuffer walks y, keeps or skips bits by comparing them with a
 * reference bit e, and between steps reorders window positions with permute1 or permute2. The lfsr
 * list, y and counter are shared by these calls and must advance together.
 */
package TalviFen;

import java.util.ArrayList;
import java.util.List;

public class Decim {

    /**
     * K and IV need at least 80 entries, and lfsr must start empty so that these 192 bits sit at
     * positions 0..191, where the taps expect them.
     */
    public static void initialiseCipher(List<Boolean> lfsr, boolean[] K, boolean [] IV){

        for(int i = 0; i <= 55; i++){
            lfsr.add(K[i] | IV[i]);
        }

        for(int i = 56; i <= 111; i++){
            lfsr.add(K[i-56] & !IV[i-56]);
        }

        for(int i = 112; i <= 191; i++){
            lfsr.add(K[i-112] ^ IV[i-112]);
        }

    }

    /**
     * The highest tap, 187+counter, stays in range because each step appends one register bit
     * before counter advances.
     */
    public static boolean getFeedbackValue(List<Boolean> lfsr, int counter){

        boolean feedbackValue = lfsr.get(187+counter) ^ lfsr.get(176+counter) ^ lfsr.get(175+counter)
                ^ lfsr.get(146+counter) ^ lfsr.get(115+counter) ^ lfsr.get(98+counter) ^ lfsr.get(61+counter)
                ^ lfsr.get(60+counter) ^ lfsr.get(37+counter) ^ lfsr.get(36+counter) ^ lfsr.get(23+counter)
                ^ lfsr.get(4+counter) ^ lfsr.get(3+counter) ^ lfsr.get(counter);

        return feedbackValue;

    }

    /**
     * With w true taps the result is the parity of the w*(w-1)/2 true pairs: w=2 gives 1 pair and
     * w=3 gives 3 pairs, both true, while w=4 gives 6 pairs and false.
     */
    public static boolean filteringFunction1(List<Boolean> lfsr, int counter){

        boolean[] tap1 = {lfsr.get(counter+1), lfsr.get(counter+32), lfsr.get(counter+40),
                lfsr.get(counter+101), lfsr.get(counter+164), lfsr.get(counter+178),
                lfsr.get(counter+187)
        };

        boolean value = false;

        //XOR of the pairwise ANDs of all tap bits
        for(int i = 1; i < 7; i++){
            // j starts at i+1, so each of the 21 unordered pairs is used once and no tap is paired
            // with itself.
            for(int j = i+1; j <= 7; j++){
                value ^= (tap1[i-1] & tap1[j-1]);
            }
        }

        return value;

    }

    public static boolean filteringFunction2(List<Boolean> lfsr, int counter){

        boolean[] tap2 = {lfsr.get(counter+6), lfsr.get(counter+8), lfsr.get(counter+60),
                lfsr.get(counter+116), lfsr.get(counter+145), lfsr.get(counter+181),
                lfsr.get(counter+191)
        };

        boolean value = false;

        //XOR of the pairwise ANDs of all tap bits
        for(int i = 1; i < 7; i++){
            for(int j = i+1; j <= 7; j++){
                value ^= (tap2[i-1] & tap2[j-1]);
            }
        }

        return value;

    }


    /**
     * After the step for counter c, y holds 2*(c+1) bits and lfsr holds 193+c bits, so the next
     * window, up to counter+191, is in range.
     */
    public static void computeValues(List<Boolean> lfsr, List<Boolean> y, int counter ){
        boolean y1 = filteringFunction1(lfsr,counter);
        boolean y2 = filteringFunction2(lfsr,counter);

        y.add(y1);
        y.add(y2);
        lfsr.add(getFeedbackValue(lfsr,counter)^y1^y2);
    }

    /**
     * Two in-place cycles: 59 takes the old 177, 177 the old 5 and 5 the old 59; then 186 takes
     * the old 31, 31 the old 144, 144 the old 100 and 100 the old 186.
     */
    public static void permute1(List<Boolean> lfsr, int counter){
        boolean pom = lfsr.get(counter+59);
        lfsr.set(counter+59,lfsr.get(counter+177));
        lfsr.set(counter+177,lfsr.get(counter+5));
        lfsr.set(counter+5, pom);
        pom = lfsr.get(counter+186);
        lfsr.set(counter+186,lfsr.get(counter+31));
        lfsr.set(counter+31,lfsr.get(counter+144));
        lfsr.set(counter+144,lfsr.get(counter+100));
        lfsr.set(counter+100,pom);
    }

    /**
     * One 7-cycle over the same seven positions; 5 receives the old 177 held in pom.
     */
    public static void permute2(List<Boolean> lfsr, int counter){
        boolean pom = lfsr.get(counter+177);
        lfsr.set(counter+177, lfsr.get(counter+31));
        lfsr.set(counter+31,lfsr.get(counter+144));
        lfsr.set(counter+144, lfsr.get(counter+59));
        lfsr.set(counter+59,lfsr.get(counter+186));
        lfsr.set(counter+186, lfsr.get(counter+100));
        lfsr.set(counter+100,lfsr.get(counter+5));
        lfsr.set(counter+5,pom);
    }



    /**
     * Each outer pass adds exactly one bit, so buffer ends with n bits. Whenever i reaches an even
     * value, a new pair is appended to y, so y.get(i) stays in range.
     */
    public static void fillBuffer(List<Boolean> buffer, List<Boolean> lfsr, int n){

        int i, counter;
        counter = 0;
        List<Boolean> y = new ArrayList<>();
        boolean e;
        computeValues(lfsr, y, counter);

        i = 0;

        while(buffer.size() < n) {

            // On the first pass i moves from 0 to 1, an odd value, so the last buffer bit is never
            // read while buffer is empty.
            e = y.get(i++);
            if(i % 2 == 0){
                // The last emitted bit picks the permutation: true uses permute1, false uses
                // permute2.
                if(buffer.get(buffer.size()-1)){
                    permute1(lfsr, counter);
                    counter++;
                }else{
                    permute2(lfsr, counter);
                    counter++;
                }
                computeValues(lfsr,y,counter);
            }

            buffer.add(y.get(i));

            // Skips y bits that differ from e; any even i reached here always uses permute2,
            // whatever the last emitted bit.
            while(y.get(i)==!e){
                i += 1;
                if (i%2 == 0) {
                    permute2(lfsr, counter);
                    counter += 1;
                    computeValues(lfsr, y, counter);
                }
            }
            i += 1;

            if(i%2 == 0){
                if(buffer.get(buffer.size()-1)){
                    permute1(lfsr, counter);
                    counter++;
                }else{
                    permute2(lfsr, counter);
                    counter++;
                }
                computeValues(lfsr,y,counter);
            }

        }
    }


    public static void Decim(boolean[]K, boolean[]IV, boolean[] keystream){
        List<Boolean> lfsr = new ArrayList<>();
        initialiseCipher(lfsr,K,IV);
        List<Boolean> buffer = new ArrayList<>();
        // A fresh register per call means equal K and IV give the same keystream; keystream.length
        // sets how many bits are produced.
        fillBuffer(buffer,lfsr, keystream.length);

        for(int i = 0; i < buffer.size(); i++) keystream[i] = buffer.get(i);
    }

}

package helpFiles;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * Class Files provide reading of the input files with the sequences to test.
 * 
 *
 */
 
public class Files {

	/**
	 * Method readFile opens the input file for reading line by line.
	 * 
	 * @param fileName
	 *               The name of the input file where the sequence is stored
	 * @return skan Scanner over the lines of the input file
	 * @throws IOException
	 *               IOException gives an information about a possible reading file error
	 */
	public static Scanner readFile(String fileName) throws IOException {
		Scanner skan = new Scanner(new File(fileName));
		return skan;
	}
}

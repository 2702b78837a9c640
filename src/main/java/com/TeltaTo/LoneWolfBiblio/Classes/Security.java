/*
 * Turns a JSONObject into a scrambled string and back, using a random permutation of a fixed
 * 72-character alphabet and a random shift number, both stored inside the resulting string so
 * decryptJsonObject needs no other input. encryptJsonObject shifts the alphabet index of some
 * characters by the shift number according to their position, then maps the result through the
 * permutation; decryptJsonObject reads the permutation and the number back, maps through the
 * permutation in reverse and undoes the shift. Characters outside the alphabet pass through
 * unchanged in both directions. The layout is base #@# padded permutation @#@ number in that base
 * #@# payload.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Security {

	//"-": Char#45 (Index: 0)
	//"_": Char#95 (Index: 1)
	
	//"a": Char#97 (Index: 2)
	// ..
	//"j": Char#106 (Index: 11)
	//"k": Char#107 (Index: 12)
	//"l": Char#108 (Index: 13)
	//"m": Char#109 (Index: 14)
	//"n": Char#110 (Index: 15)
	//"o": Char#111 (Index: 16)
	//"p": Char#112 (Index: 17)
	//"q": Char#113 (Index: 18)
	//"r": Char#114 (Index: 19)
	//"s": Char#115 (Index: 20)
	//"t": Char#116 (Index: 21)
	//"u": Char#117 (Index: 22)
	//"v": Char#118 (Index: 23)
	//"w": Char#119 (Index: 24)
	//"x": Char#120 (Index: 25)
	//"y": Char#121 (Index: 26)
	//"z": Char#122 (Index: 27)
	//":": Char#58 (Index: 28)
	//"{": Char#123 (Index: 29)
	//"[": Char#91 (Index: 30)
	//"]": Char#93 (Index: 31)
	//"}": Char#125 (Index: 32)
	//"\"": Char#34 (Index: 33)
	//"0": Char#48 (Index: 34)
	//"1": Char#49 (Index: 35)
	//"2": Char#50 (Index: 36)
	//"3": Char#51 (Index: 37)
	//"4": Char#52 (Index: 38)
	//"5": Char#53 (Index: 39)
	//"6": Char#54 (Index: 40)
	//"7": Char#55 (Index: 41)
	//"8": Char#56 (Index: 42)
	//"9": Char#57 (Index: 43)
	//".": Char#46 (Index: 44)
	//",": Char#44 (Index: 45)
	//"A": Char#65 (Index: 46)
	//"B": Char#66 (Index: 47)
	//"C": Char#67 (Index: 48)
	//"D": Char#68 (Index: 49)
	//"E": Char#69 (Index: 50)
	//"F": Char#70 (Index: 51)
	//"G": Char#71 (Index: 52)
	//"H": Char#72 (Index: 53)
	//"I": Char#73 (Index: 54)
	//"J": Char#74 (Index: 55)
	//"K": Char#75 (Index: 56)
	//"L": Char#76 (Index: 57)
	//"M": Char#77 (Index: 58)
	//"N": Char#78 (Index: 59)
	//"O": Char#79 (Index: 60)
	//"P": Char#80 (Index: 61)
	//"Q": Char#81 (Index: 62)
	//"R": Char#82 (Index: 63)
	//"S": Char#83 (Index: 64)
	//"T": Char#84 (Index: 65)
	//"U": Char#85 (Index: 66)
	//"V": Char#86 (Index: 67)
	//"W": Char#87 (Index: 68)
	//"X": Char#88 (Index: 69)
	//"Y": Char#89 (Index: 70)
	//"Z": Char#90 (Index: 71)
	
		
		private static final Random rnd;
		/**
		 * 72 characters long; both methods work modulo this length, and each character's position
		 * here is its index before shifting.
		 */
		private final static String alphabet = "-_abcdefghijklmnopqrstuvwxyz:{[]}\"0123456789.,ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		static{
			rnd = new Random();
		}
		
		public static String encryptJsonObject(JSONObject input){


			String output = new String();
			String nJson = input.toString();


			String alphabetReordered = new String();
			
			// Shift number between 36 and 71, always below the alphabet length, so adding 72
			// before the modulo keeps every result non-negative.
			int randomizer = rnd.nextInt(36)+36;//Numero da utilizzare per offuscare
			
			int iAlpha = 36;
			String currentChar = "";
			String remaining = alphabet;
			//Permuto l'alfabeto
			for(int i=0;i<iAlpha*2;i++){
				int nRand = rnd.nextInt(remaining.length());				
				
				currentChar = remaining.substring(nRand,nRand+1);
				remaining = remaining.substring(0, nRand).concat(remaining.substring(nRand+1));
				
				alphabetReordered = alphabetReordered.concat(currentChar);
			}
			//Riempo lo scramScram con i caratteri di garbage, solo caratteri gia' presenti,
			//cosi' l'ordine delle prime occorrenze resta quello dell'alfabeto permutato
			String scramScram = "";
			for(int i=0;i<alphabetReordered.length();i++){
				
				int nGarbage = rnd.nextInt(36)+36;
				for(int j=0;j<nGarbage;j++){
					Character c = alphabet.charAt(rnd.nextInt(alphabet.length()));
					// A padding character is appended only if it already occurs in scramScram, so
					// the first appearance of each character still follows the permutation, which
					// is how decryptJsonObject rebuilds it.
					if(rnd.nextInt(100)<90 && scramScram.indexOf(c+"")>0){
						scramScram = scramScram.concat(c+"");
					}
					
				}

				scramScram = scramScram.concat(""+alphabetReordered.charAt(i));
				
			}
			
			Logger.d("Scrambled Alphabet is: "+alphabetReordered);
			
			
			// Example: a randomizer of 40 in base 5 is written 130, since 1*25+3*5+0=40.
			int rndPBase = rnd.nextInt(3)+4;//Converto Randomizer in una base compresa tra 4 e 6
			Logger.d("Randomizer is: "+randomizer+", converted to base "+rndPBase+" it becomes: "+Integer.toString(randomizer, rndPBase));
			String strRand = Integer.toString(randomizer, rndPBase);
			
			int nJsonIdx = 0;

			for(int i=0;i<nJson.length();i++){
				
				nJsonIdx = alphabet.indexOf(""+nJson.charAt(i));
				
				if(nJsonIdx!=-1){
					
					// Parity picks the shifted positions: for an even number, positions 0 and 2
					// mod 4 move up and down; for an odd number, positions 3 and 1 mod 4 do; all
					// other positions keep their index.
					if(randomizer%2==0){
						
						// Example with 40 at position 0: 'a' at index 2 becomes 42, and the output
						// character is alphabetReordered.charAt(42).
						if(i%4==0) nJsonIdx = (nJsonIdx + randomizer)%alphabet.length();
						if(i%4==2) nJsonIdx = (nJsonIdx - randomizer + alphabet.length())%alphabet.length();
					
					}else{
						
						if(i%4==1) nJsonIdx = (nJsonIdx - randomizer + alphabet.length())%alphabet.length();
						if(i%4==3) nJsonIdx = (nJsonIdx + randomizer)%alphabet.length();

					}
					
					output = output.concat(""+alphabetReordered.charAt(nJsonIdx));
					
				}else{
					output = output.concat(""+nJson.charAt(i));

				}
				
			}

			// The base is a single digit, and the padded permutation and the number use only
			// alphabet characters, so neither contains the #@# or @#@ separators.
			String fileString = String.valueOf(rndPBase).concat("#@#").concat(scramScram).concat("@#@").concat(strRand).concat("#@#").concat(output);
			
			Logger.d("Final fileString is: "+fileString);
			
			return fileString;
	
		}
		
		
		
		
		
		
		
		public static JSONObject decryptJsonObject(String fileString) throws JSONException{

		    JSONObject nJsonObject = null;
		    
        	String reBuiltAlphabet = new String();
            String nJson = new String();
        
            // Splitting on @#@ first yields "base #@# permutation" and "number #@# payload"; the
            // payload is taken as the second #@# piece of the latter.
            String[] tmp = fileString.split("@#@");
            
            String pArg1 = tmp[0].split("#@#")[0];
            
            String druidsScyte = tmp[0].split("#@#")[1];
            
            String pArg5_5 = tmp[1].split("#@#")[0];
            String pArg6 = tmp[1].split("#@#")[1];
            
            
            int rndBase = Integer.parseInt(pArg1);
            Logger.d("rndBase is: "+rndBase);
            // Parses the number in its stored base, for example 130 in base 5 back to 40; a
            // malformed string throws NumberFormatException.
            int Randomizer = Integer.valueOf(pArg5_5,rndBase);
            
            Logger.d("Randomizer is: "+Randomizer+", converted with base "+rndBase+", read from "+pArg5_5);

            // Keeps the first occurrence of each character, which recovers the permutation order
            // because the padding only repeats characters already seen.
            for(int i=0;i<druidsScyte.length();i++){
                Character c = druidsScyte.charAt(i);
                if(reBuiltAlphabet.indexOf(c)==-1){
                    reBuiltAlphabet = reBuiltAlphabet.concat(""+c);
                }
            }

            
            Logger.d("Rebuilt Scrambled Alphabet is: "+reBuiltAlphabet);
        
            int nJsonIdx = 0;

            for(int i=0;i<pArg6.length();i++){
            	
                nJsonIdx = reBuiltAlphabet.indexOf(pArg6.charAt(i));
        	    
               
                if(nJsonIdx!=-1){
    				
    				// Applies the opposite shift on the same positions as encryptJsonObject: with
    				// 40, index 42 at position 0 becomes (42-40+72)%72 = 2, back to 'a'.
    				if(Randomizer%2==0){
    					
    					if(i%4==2) nJsonIdx = (nJsonIdx + Randomizer)%alphabet.length();
    					if(i%4==0) nJsonIdx = (nJsonIdx - Randomizer + alphabet.length())%alphabet.length();
    				
    				}else{
    					
    					if(i%4==3) nJsonIdx = (nJsonIdx - Randomizer + alphabet.length())%alphabet.length();
    					if(i%4==1) nJsonIdx = (nJsonIdx + Randomizer)%alphabet.length();

    				}
    				
    				nJson = nJson.concat(""+alphabet.charAt(nJsonIdx));
    				
    			}else{
    				nJson = nJson.concat(""+pArg6.charAt(i));
    			}
    			
            }

            Logger.d("nJson L : "+nJson.length()+" / nJson: "+nJson);
            // Throws JSONException if the rebuilt text is not a JSON object.
            nJsonObject = new JSONObject(nJson);
            return nJsonObject;
		    
		 }
		
		
	
}

/*
 * Rewrites profane words in text by testing each space-separated word against regexes built from
 * three word lists: a pass list, a main list and a strict list. The private constructor compiles
 * one pattern per list entry through generateRegex, which lets each letter also match look-alike
 * digits or symbols and allows punctuation runs between letters. runStrictFilter drives the flow:
 * wordFilter handles each word while the filter is on, and strictWordFilter runs only when that
 * first pass changed nothing. isValidName treats any change as a rejection, and main runs that
 * check over a dictionary file using one lazily created shared instance.
 */
package com.draratro.soe.lorlarex.shared;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfanityFilter  {
	
	/**
	 * Shared instance, created on first use inside main; the constructor is private, so no other
	 * code shown builds one.
	 */
	private static ProfanityFilter instance;
	
	/**
	 * Entries are matched anywhere inside a word. A hit makes wordFilter return the word
	 * untouched, so a word that contains one of these is never filtered, even if it also contains
	 * a listed profanity.
	 */
	private String[] GOOD_WORDS = {"assassinate", "acock", "aspic",
			                       "auspice", "allspice",
			                       "basemen", "basement", "bawcock", "benedick",  "bibcock", "boobish", "booboo",
			                       "brimming",
			                       "bushtit",
			                       "casement",
			                       "clitic",
			                       "cockade","cockapoo","cockatoo","cocky","cockbill","cockboat","cockcrow","cocked",
			                       "cocker", "cockie", "cockle","cockshut","cocktail","cockup","cock-up",
			                       "coldcock", "cutwater", "cyclitol", "cockeye", "cockpit","cockney",
			                       "dagoba", "dicken", "dickey", "dickie", 
			                       "easement",
			                       "entangle",
			                       "fontwater",
			                       "gamecock", "gorcock",
			                       "haboob",  "haycock", "horsemen",	"housemen",
			                       "manus",  "medick",  "mishit", "moorcock",
			                       "nightwatch", "octangle", "oxpecker", "outwatch",
			                       "pandanus", "peacock", "primming", "prickly", "porgy", "petcock",	"prickles",
			                       "pussycat", "pinprick",
			                       "pedagog", "pissoir",

			                       "pricket","prickers",
			                       "recock", "satang", "seacock", "shitak",
			                       "shittah", "swigger", "sturdier", "sturdy", "sturdily", "sturdilly", "sturdie", "stopcock", "snigger",
			                       "solidago", "spica", "spicca","spice", "spici", "spicu", "spicy", "saturday",
			                       "twattle", "tomtits", "turdine", "trimming",   "thorny", "tetanus", "tangs",
			                       "uncock", 
			                       "versemen",
			                       "zaddick"
								} ; 
	                                                               

	/**
	 * Each entry is compiled into _badPatterns at the same index, and wordFilter reads the entry's
	 * length through that index, so the two arrays must stay in step. Entries of three characters
	 * or fewer are replaced only when they make up the whole word.
	 */
	private String[] DIRTY_WORDS = { "anus","asl","asshat","ass","bastard","bdsm","beastiality","bestiality", "bitch","blowjob", "boob", "bullcrap", "bulldyke", "bushlicker", "buttpirate",  
			"cameljockey", "cameltoe", "chinkie", "chinky", "clitoral", "clitoris", "clitoric", "clit","cock", "condom", "cooze","cornhole","cornholing","cum", 
			"cum-guzzling", "cunilingus", "cunnilingus" ,"cunt", "cyberfuc", "cyberfuk", "cocaine" , "cunninglinguist",  "cocksucker",
			
			"dago", "darkie", "dick",	"dildo", "dildoes", "dunecoon", 
			 
			"ejaculate", "ejaculat", "erection", "ecstacy",  	 
			
			"faggot", "fag",	"felch",  "fellatio","fuck", "fukka", "fukk","fuk", 
			 
			"gangbang","gangrape", 	 
		    "hard-on", "hardon", "honkie",	"honkies", "honky", "hooker", "horny", "incest",       
		    "jackass", "jackoff", "jerkoff", "jerkwad", "jigaboo", "jism", "jiz", "jizm", "jizz", 
           		
			"kike", "kock", "kok", "kondum",      
			
			"MainGameObject", "masturbate", "masturbation",   
			
			"negro", "niggaz", "nigga","nigger", "niglet", "nig",       
			
			"orgasim", "orgasm", "orgy" ,      
			
			"piss", "pecker", "penile", "penis", "phuk", "pillowbiter", "pissoff", "poontang", "porno", "prick",	"pussies", "pussy", "phuck",       
			 
			"queef",       
			
			"raghead", "rimjob", "rimming",      
			
			"sambo", "schlong", "schmegma", "scrotum", "sex", "semen", "shit", "shitty", "slut", "slutty", "smegma", "sphincter", "spic", "spics", "spick", "spooge", "spooged", "spooging",        
			
			"tit", "tits", "tittie" , "titties", "tittiez", "titty", "towelhead", "turd", "twat",       
			
			"vagina" , "vibrator",       
			
			"watersports", "wetback",  "whigger",  "whore",  "whoring", "whorish", "wigger",    
			    
	};
	
    /**
     * Checked only by strictWordFilter, which runs when the main pass left the text unchanged.
     */
    private String[] REALLY_DIRTY_WORDS={"ThisIsAPlaceHolderWordReplaceOnceYouHaveARealOne"};
	
    
	
	private Pattern [] _goodPatterns;           
	private Pattern [] _badPatterns;           
	private Pattern [] _reallyBadPatterns;           
	
	/**
	 * Starts false. While it is off, runStrictFilter skips wordFilter and applies only the strict
	 * list; main turns it on.
	 */
	private boolean _isFilterOn;
	
	
	
	
	/**
	 * Runs generateRegex and Pattern.compile once for every entry of the three lists, so changing
	 * a word array after construction has no effect on matching.
	 */
	private ProfanityFilter()
	{	
	   	_isFilterOn = false;
		
		_goodPatterns = new Pattern[GOOD_WORDS.length];
		for(int index= 0 ; index < _goodPatterns.length ; ++index)
		{
			String regex = generateRegex(GOOD_WORDS[index]);
			_goodPatterns[index] = Pattern.compile(regex);
		}
		
		_badPatterns = new Pattern[DIRTY_WORDS.length];
		for(int index= 0 ; index < _badPatterns.length ; ++index)
		{
			String regex = generateRegex(DIRTY_WORDS[index]);
			_badPatterns[index] = Pattern.compile(regex);
		}
		
		_reallyBadPatterns = new Pattern[REALLY_DIRTY_WORDS.length];
		for(int index= 0 ; index < _reallyBadPatterns.length ; ++index)
		{
			String regex = generateRegex(REALLY_DIRTY_WORDS[index]);
			_reallyBadPatterns[index] = Pattern.compile(regex);
		}
	}

	// Filters each space-separated word; if nothing was changed, the strict word list is applied as well.
	private String runStrictFilter(String value)
	{
		String retVal = value;
		if(_isFilterOn)
		{
			// Splitting on single spaces keeps empty segments for leading or doubled spaces, but
			// String.split drops trailing empty ones. So "ab " is rebuilt as "ab" and counts as
			// changed, and a value made only of spaces gives zero segments and is kept as is.
			String [] segments = value.split(" ");
			if(segments.length != 0)
			{
				retVal="";
				// Every segment but the last gets one space appended, which restores the single
				// separators.
				for(int index = 0; index < segments.length - 1 ; ++index)
				{
					retVal += wordFilter(segments[index]) + " ";
				}
				retVal += wordFilter(segments[segments.length - 1]);
			}
		}
		// Also reached when the filter is off, because retVal then still equals value; the strict
		// pass therefore runs unless the main pass altered something.
		if(retVal.equals(value))
		{
	     	String [] segments = value.split(" ");
	     	if(segments.length != 0)
	     	{
	     		retVal="";
	     		for(int index = 0; index < segments.length - 1 ; ++index)
	     		{	
	     			retVal += strictWordFilter( segments[index]) + " ";
	     		}
	     		retVal += strictWordFilter(segments[segments.length - 1]);
	     	}
		}
	    	   
		return(retVal);
	}

	private String wordFilter( String value_const)
	{
	    
		// words on the good list pass unchanged
		for(int i=0; i < this._goodPatterns.length ; i++)
		{
			
			Matcher   matcher = _goodPatterns[i].matcher(value_const);
			// find(0) resets the matcher and searches from the start, so a good word anywhere
			// inside the segment counts, not just a whole-word match.
			if(matcher.matches() || matcher.find(0))
			{
				return value_const;
			}
		}
		
		// These three patterns are checked before the main list and are compiled on every call.
		// The first one found is replaced throughout, and the result is returned at once without
		// the main list; for example "Sh.it!" matches the second pattern and becomes "nora!".
		Pattern   pattern = Pattern.compile(generateRegex("fuck"));
		Pattern   pattern2 = Pattern.compile(generateRegex("shit"));
		Pattern   pattern3 = Pattern.compile(generateRegex("asshole"));
		{
			String retVal = null;
			
			Matcher   matcher = pattern.matcher(value_const);
			
			if(matcher.matches() || matcher.find(0))	
			{
				retVal = matcher.replaceAll("pox");
			}
			else
			{
				matcher = pattern2.matcher(value_const);
				if(matcher.matches() || matcher.find(0))
				{
					retVal = matcher.replaceAll("nora");
				}
				else
				{
					matcher = pattern3.matcher(value_const);
					if(matcher.matches() || matcher.find(0))
					{
					retVal = matcher.replaceAll("poxhole");
					}
				}
			}
			if(retVal!=null)
			{	
				return retVal;
			}
		}
		
		//copy string;
		String value = value_const;
		// Patterns run in list order against the running result, so a later pattern sees the text
		// that earlier replacements produced.
		for(int i=0; i < this._badPatterns.length ; i++)
		{
			Matcher   matcher = _badPatterns[i].matcher(value);
			// && binds tighter than ||, so a full match always counts, while a partial find counts
			// only for entries longer than three characters. The word "a$$" fully matches the
			// "ass" entry and becomes "pox", but "class" is left alone.
			if(matcher.matches() || matcher.find(0) && DIRTY_WORDS[i].length() > 3)
			{
				// The replacement word follows the length of the located match: even gives "nora"
				// and odd gives "pox". replaceAll then uses that one word for every occurrence, so
				// "t.i.t", five characters, becomes "pox".
				if(0 == (matcher.end() - matcher.start()) % 2)
				{
					value = matcher.replaceAll("nora");
				}
				else
				{
					value = matcher.replaceAll("pox");
				}
			}
		}
		
		return value;
	}	
	
	private String strictWordFilter(String value_const)
	{
		String value = value_const;
		// Uses the same parity rule as the main list, but with no pass list, no short-word rule
		// and no early return.
		for(int i=0; i < this._reallyBadPatterns.length ; i++)
		{
			Matcher   matcher = _reallyBadPatterns[i].matcher(value);

			if(matcher.matches() || matcher.find(0))
			{
				if(0 == (matcher.end() - matcher.start()) % 2)
				{
					value = matcher.replaceAll("nora");
				}
				else
				{
					value = matcher.replaceAll("pox");
				}
			}	  
		}
		return value;
	}	
	
	private boolean isValidName(String value)
	{
		// Valid only when runStrictFilter returns the exact input, so the answer depends on
		// _isFilterOn and on trailing spaces being dropped.
		String filtered = runStrictFilter(value);
		if(filtered.equals(value))
		{
			return true;
		}
		return false;
	}
	/**
	 * Any run of these marks, including none, may sit between two letters of a listed word.
	 */
	private static String PUNC$ = "[\\.,\\*\\^\\?!@#\\$%\\&]*";
	/**
	 * Each class matches one lowercase letter, its uppercase form and, for some letters, a
	 * look-alike digit or symbol. No class holds any lowercase letter but its own.
	 */
	private static String A$ = "[@aA]";
	private static String B$ = "[8bB]";
	private static String C$ = "[cC]";
	private static String D$ = "[dD]";
	private static String E$ = "[3eE]";
	private static String F$ = "[fF]";
	private static String G$ = "[gG]";
	private static String H$ = "[hH]";
	private static String I$ = "[iI]";
	private static String J$ = "[jJ]";
	private static String K$ = "[kK]";
	private static String L$ = "[1lL]";
	private static String M$ = "[mM]";
	private static String N$ = "[nN]";
	private static String O$ = "[0oO]";
	private static String P$ = "[pP]";
	private static String Q$ = "[qQ]";
	private static String R$ = "[rR]";
	private static String S$ = "[\\$sS]";
	private static String T$ = "[7tT]";
	private static String U$ = "[uU]";
	private static String V$ = "[vV]";
	private static String W$ = "[wW]";
	private static String X$ = "[xX]";
	private static String Y$ = "[yY]";
	private static String Z$ = "[zZ]";	

	// Builds a pattern accepting look-alike characters and punctuation between the letters
	private static String generateRegex(String value)
	{	
		// Letters are replaced in alphabetical order, and no inserted class holds a later
		// lowercase letter, so no later step rewrites a class. Characters other than lowercase
		// letters, such as uppercase letters or "-", stay as literal regex text.
		String retVal = value.replaceAll("a",A$);
		retVal = retVal.replaceAll("b",B$);
		retVal = retVal.replaceAll("c",C$);
		retVal = retVal.replaceAll("d",D$);
		retVal = retVal.replaceAll("e",E$);
		retVal = retVal.replaceAll("f",F$);
		retVal = retVal.replaceAll("g",G$);
		retVal = retVal.replaceAll("h",H$);
		retVal = retVal.replaceAll("i",I$);
		retVal = retVal.replaceAll("j",J$);
		retVal = retVal.replaceAll("k",K$);
		retVal = retVal.replaceAll("l",L$);
		retVal = retVal.replaceAll("m",M$);
		retVal = retVal.replaceAll("n",N$);
		retVal = retVal.replaceAll("o",O$);
		retVal = retVal.replaceAll("p",P$);
		retVal = retVal.replaceAll("q",Q$);
		retVal = retVal.replaceAll("r",R$);
		retVal = retVal.replaceAll("s",S$);
		retVal = retVal.replaceAll("t",T$);
		retVal = retVal.replaceAll("u",U$);
		retVal = retVal.replaceAll("v",V$);
		retVal = retVal.replaceAll("w",W$);
		retVal = retVal.replaceAll("x",X$);
		retVal = retVal.replaceAll("y",Y$);
		retVal = retVal.replaceAll("z",Z$);
		
		// Each "][" marks two adjacent converted letters, so punctuation is allowed only between
		// them. The backslashes in PUNC$ are consumed as replacement escapes, which leaves a plain
		// character class; "ass" becomes [@aA]P[$sS]P[$sS], where P is that class with its star.
		retVal = retVal.replaceAll("\\]\\[","]" + PUNC$ +"[");
		return retVal;
	}	
	
	public static void main (String [] args)
	{	
		
		// Reads a fixed dictionary file one line at a time and prints each line that isValidName
		// rejects. An empty or missing file throws inside the try, the exception is printed, and
		// "DONE" still follows.
		if(instance==null)
		{
			instance = new ProfanityFilter();	
		}
		ProfanityFilter pf  = instance;
		{
			pf._isFilterOn = true;
			
			try (Scanner read = new Scanner(
						new File("C:\\Documents and Settings\\Test User\\eclipse\\workspace\\ProfanityTester\\bin\\dictionary.txt"))) {
				
				while(true)
				{
					String str =read.nextLine();
					
					pf.runStrictFilter(str);
				
					boolean isValid = pf.isValidName(str);
					if( !isValid)
					{	    
						System.out.println("|" + str + " is invalid name");
					}
					
					// hasNextLine is tested after each line is handled, so the loop ends right
					// after the last line.
					if(!read.hasNextLine())
					{
					break;
					}
				}
			} catch (Exception e) {
				System.out.println("EXCEPTION " + e);
			}

			System.out.println("DONE");
		}
	}



	
}

/*
 * Holds shared game enums. Faction lists ten named constants. MapGridFlags gives each of its
 * constants its own bit in a long mask and converts bit positions and masks back to constants and
 * names. A static block touches four user roles, so the role enum is initialized along with this
 * class.
 */
package com.draratro.soe.lorlarex.shared;

import java.util.ArrayList;
import java.util.List;

public final class SharedGlobals
{
	/**
	 * The getFlag results are discarded. The calls force SharedNetDefines$UserRole to be loaded
	 * and initialized during SharedGlobals' own static initialization.
	 */
	static
	{
		SharedNetDefines$UserRole.ADMIN.getFlag();
		SharedNetDefines$UserRole.MODERATOR.getFlag();
		SharedNetDefines$UserRole.EMPLOYEE.getFlag();
		SharedNetDefines$UserRole.QA.getFlag();
	} 	
	
	/**
	 * Each constant passes two small ids, a four-digit number, a two-letter key, a display name, a
	 * lowercase short name and two booleans. ERROR and NEUTRAL share the key "nu".
	 */
	public enum Faction
	{
		ERROR					(0,9,9009,"nu","","error",false,false),
		NEUTRAL					(9 ,0 ,9009,"nu","Neutral","neutral",true,false),
		FORGLAR_SWAMP			(6 ,6 ,9008,"fs","Forglar Swamp","forglar",true,true),
		FORASKEN_WASTES			(1 ,1 ,9007,"fw","Forsaken Wastes","forsaken",false,true),
		IRONFIST_STRONGHOLD		(3 ,3 ,9001,"is","Ironfist Stronghold","ironfist",true,true),
		KITHIR_FOREST			(5 ,5 ,9006,"kf","K'thir Forest","kthir",true,true),
		SAVAGE_TUNDRA			(7 ,7 ,9005,"st","Savage Tundra","savage",true,true),
		SHATTERED_PEAKS			(8 ,8 ,9004,"sp","Shattered Peaks","shattered",false,true),
		SUNDERED_LANDS			(2 ,2 ,9010,"sl","Sundered Lands","sundered",false,true),
		UNDERDEPTHS				(4 ,4 ,9002,"ud","Underdepths","underdepths",false,true);
		
		private static int lastId = 0;
		
		Faction(int id, int order_id, int class_id, String key, String name, String short_name,  boolean isGood, boolean isStandard) 
		{
		}
	};
	
	/**
	 * The first argument is a bit position. Positions 0 to 43 are each used once, in declaration
	 * order, and ERROR uses 65, which lies outside a long. The other arguments are a key string,
	 * four booleans and a display text.
	 */
	public enum MapGridFlags
	{
		//TERRAIN CONSTRAINTS
		INACCESSIBLE			( 0 , "inaccessible"        ,true ,false ,false, false ,"inaccessible"),
		IMPEDING1      			( 1 , "impeding1"      		,false ,true ,true, false ,"impeding 1"),
		IMPEDING2      			( 2 , "impeding2"      		,false ,true ,true, false ,"impeding 2"),
		IMPASSABLE     			( 3 , "impassable"     		,true ,false ,false, false ,"impassable"),
		
		//ENVIROMENTS EFFECTS
		DAMAGE_TYPE_A    		( 4 , "damageA" 			,false ,true ,false,false ,"damaging type A"),
		DAMAGE_TYPE_B    		( 5 , "damageB" 			,false ,true ,false,false ,"damaging type B"),
		DAMAGE_TYPE_C    		( 6 , "damageC" 			,false ,true ,false,false ,"damaging type C"),
		DAMAGE_TYPE_D   		( 7 , "damageD" 			,false ,true ,false,false ,"damaging type D"),
		
		DAMAGE4 		        ( 8 , "4damage"     		,false ,true ,false,false ,"damaging 4"),
		DAMAGE8   		        ( 9 , "8damage"     		,false ,true ,false,false ,"damaging 8"),
		DAMAGE12         		(10 , "12damage"    		,false ,true ,false,false ,"damaging 12"),
		
		ATK       		        (11 , "ATK"                 ,false ,true ,true ,false ,"affects attribute - attack"),
		DEF       		        (12 , "DEF"                 ,false ,true ,true ,false ,"affects attribute - defense"),
		SPD       		        (13 , "SPD"                 ,false ,true ,true ,false ,"affects attribute - speed"),
		DMG       		        (14 , "DMG"                 ,false ,true ,true ,false ,"affects attribute - damage"),
		HP       		        (15 , "HP"                  ,false ,true ,true ,false ,"affects attribute - HP"),
		AP       		        (16 , "AP"                  ,false ,true ,true ,false ,"affects attribute - AP"),
		EFFECTS_NEG       		(17 , "NEGATIVE"           ,false ,true ,true , false,"negative"),
		PLUSX       		    (18 , "+X"         ,false ,true ,true  , false,"plus-X"),
		PLUSY       		    (19 , "+Y"             ,false ,true ,true  , false,"plus-Y"),
		PLUSZ       		    (20 , "+Z"             ,false ,true ,true  , false,"plus-Z"),
		
		//REGION TYPE
		DIRT          			(21 , "dirt"             	,false , true,true,true ,"dirt"),
		SAND          			(22 , "sand"             	,false , true,true,true ,"sand"),
		ROCK          			(23 , "rock"            	,false , true,true,true ,"rock"),
		GRASS          			(24 , "grass"            	,false , true,true,true ,"grass"),
		TREES          			(25 , "trees"            	,false , true,true,true ,"trees"),
		VEGETATION    			(26 , "vegetation"       	,false , true,true,true ,"vegetation"),
		WATER          			(27 , "water"            	,false , true,true,true ,"water"),
		LAVA         			(28 , "lava"             	,false , true,true,true,"lava" ),
		CHASM 			   		(29 , "chasm"            	,true , false ,false,true ,"chasm"),
		TAR         			(30 , "tar"              	,false , true,true,true ,"tar"),
		

		//STATUSES
		ENDS_NEXT_TURN   		(31 , "endsNextTurn"     	,false , true,true,false ,"ends next turn"),
		ONLY_ONCE_PER_TURN 		(32 , "onlyOncePerTurn"  	,false , true,true,false ,"only once per turn"),
		ONLY_ONCE_PER_UNIT 		(33 , "onlyOncePerUnit" 	,false , true,true,false ,"only once per unit"),
		OCCUPY_ONLY 		    (34 , "occupyOnly" 	        ,false , true,true,false ,"occupy only"),
		ICE                     (35 , "ice"                 ,false , true,true,true  ,"ice"),
		SNOW                    (36 , "snow"                ,false , true,true,true  ,"snow"),
		RNG       		        (37 , "RNG"                 ,false ,true ,true ,false ,"affects attribute - range"),
		OOZE          			(38 , "ooze"   		       	,false , true,true,true  ,"ooze"),
		DEEP_SNOW               (39,   "deep_snow"   		,false , true,true,true  ,"deep snow"),
		CRYSTAL                 (40,   "crystal"   			,false , true,true,true  ,"crystal"),
		
		INACCESSIBLE_ALTERABLE  (41,   "inaccessible_alterable"     ,false ,false  ,false,false ,"inaccessible node"),
		
		FIRE					(42, "fire"        			,false , true,true,true  ,"fire"),
		
		BLOOD_BALL				(43, "blood ball"        	,false , true,true,false  ,"blood ball"),
		ERROR                   (65 , "ERROR"               ,false,false,false,false,"error");
		
		/**
		 * Single-bit mask for the constant's position, or 0 for ERROR; find and
		 * getSetOfMapGridFlagsNames both compare against it.
		 */
		private final long flag;
		static
		{
			MapGridFlags[] commonFlags = new MapGridFlags[]
			{
				INACCESSIBLE,
				IMPASSABLE,
				CHASM,
				INACCESSIBLE_ALTERABLE,
			};
		}
		MapGridFlags ( long flag1, String key, boolean doNotAlter,  boolean canPlaceRelics, boolean validHost, boolean isTerrain, String errMsgName)
		{
			// A long shift uses only the low 6 bits of its distance, so a position past 63, such as
			// ERROR's 65, is given no bit.
			this.flag = flag1 < 64 ? (1L<<(int)flag1) : 0L;
		}
		/**
		 * Takes a bit position. find(29) returns CHASM. Positions 44 to 63 return ERROR. Because
		 * the shift wraps, 1 and 65 both return IMPEDING1.
		 */
		public static MapGridFlags find(long flag)
		{
			// ERROR's flag is 0, and a shifted 1L never is, so ERROR comes only from the final
			// return. A negative position wraps the same way: find(-35) shifts by 29 and returns
			// CHASM.
			for(MapGridFlags mgf: MapGridFlags.values())
			{
				if(mgf.flag == (1L<<(int)flag))
				{
					return mgf;
				}
			}
			return ERROR;
		}

		/**
		 * Takes a mask and joins the constant names with "/" in declaration order.
		 * (1L<<3)|(1L<<29) gives "IMPASSABLE/CHASM". A mask with bit 1 lists IMPEDING1 alone,
		 * and 0 gives "".
		 */
		static public String getSetOfMapGridFlagsNames(long flags)
		{
			String r = "";
			List<MapGridFlags> mgfs = new ArrayList<MapGridFlags>();
			// ERROR's zero flag never meets the mask, so ERROR is never listed. Set bits 44 to 63
			// match no constant and are dropped.
			for(MapGridFlags mgf: MapGridFlags.values())
			{
				if((mgf.flag&flags) != 0)
				{
					mgfs.add(mgf);
				}
			}
			
			for(MapGridFlags mgf: mgfs)
			{
				// The separator goes before every name except the first, so a single flag gives
				// its bare name.
				if(r.length() > 0)
					r += "/";
				r += mgf.toString();
			}
			return r;
		}
	}
}

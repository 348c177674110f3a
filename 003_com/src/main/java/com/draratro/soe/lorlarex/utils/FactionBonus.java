/*
 * Lists every faction pairing as a constant built from two faction arguments. Each of the eight
 * factions has a same-faction constant, each unordered pair of different factions appears once,
 * each faction has a HALF constant with a null second side, and NONE has both sides null. Pair
 * constants name the earlier faction first, in the order IRONFIST_STRONGHOLD, KITHIR_FOREST,
 * FORGLAR_SWAMP, SAVAGE_TUNDRA, SHATTERED_PEAKS, SUNDERED_LANDS, UNDERDEPTHS and FORASKEN_WASTES.
 */
package com.draratro.soe.lorlarex.utils;

import com.draratro.soe.lorlarex.shared.SharedGlobals;

public enum FactionBonus {
	/**
	 * Same-faction pairs for seven of the factions; the SUNDERED_LANDS pair is SL_SL in the mixed
	 * block below.
	 */
	IS_IS(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.IRONFIST_STRONGHOLD),
	KF_KF(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.KITHIR_FOREST),
	FS_FS(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.FORGLAR_SWAMP),
	ST_ST(SharedGlobals.Faction.SAVAGE_TUNDRA,SharedGlobals.Faction.SAVAGE_TUNDRA),
	SP_SP(SharedGlobals.Faction.SHATTERED_PEAKS,SharedGlobals.Faction.SHATTERED_PEAKS),
	UD_UD(SharedGlobals.Faction.UNDERDEPTHS,SharedGlobals.Faction.UNDERDEPTHS),
	FW_FW(SharedGlobals.Faction.FORASKEN_WASTES,SharedGlobals.Faction.FORASKEN_WASTES),
	
	/**
	 * There are twenty-eight mixed pairs, one for each pair of different factions, grouped by
	 * first faction.
	 */
	IS_KF(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.KITHIR_FOREST),
	IS_FS(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.FORGLAR_SWAMP),
	IS_ST(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.SAVAGE_TUNDRA),
	IS_SP(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.SHATTERED_PEAKS),
	IS_SL(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.SUNDERED_LANDS),
	IS_UD(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.UNDERDEPTHS),
	IS_FW(SharedGlobals.Faction.IRONFIST_STRONGHOLD,SharedGlobals.Faction.FORASKEN_WASTES),
	KF_FS(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.FORGLAR_SWAMP),
	KF_ST(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.SAVAGE_TUNDRA),
	KF_SP(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.SHATTERED_PEAKS),
	KF_SL(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.SUNDERED_LANDS),
	KF_UD(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.UNDERDEPTHS),
	KF_FW(SharedGlobals.Faction.KITHIR_FOREST,SharedGlobals.Faction.FORASKEN_WASTES),
	FS_ST(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.SAVAGE_TUNDRA),
	FS_SP(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.SHATTERED_PEAKS),
	FS_SL(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.SUNDERED_LANDS),
	FS_UD(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.UNDERDEPTHS),
	FS_FW(SharedGlobals.Faction.FORGLAR_SWAMP,SharedGlobals.Faction.FORASKEN_WASTES),
	ST_SP(SharedGlobals.Faction.SAVAGE_TUNDRA,SharedGlobals.Faction.SHATTERED_PEAKS),
	ST_SL(SharedGlobals.Faction.SAVAGE_TUNDRA,SharedGlobals.Faction.SUNDERED_LANDS),
	ST_UD(SharedGlobals.Faction.SAVAGE_TUNDRA,SharedGlobals.Faction.UNDERDEPTHS),
	ST_FW(SharedGlobals.Faction.SAVAGE_TUNDRA,SharedGlobals.Faction.FORASKEN_WASTES),
	SP_SL(SharedGlobals.Faction.SHATTERED_PEAKS,SharedGlobals.Faction.SUNDERED_LANDS),
	SP_UD(SharedGlobals.Faction.SHATTERED_PEAKS,SharedGlobals.Faction.UNDERDEPTHS),
	SP_FW(SharedGlobals.Faction.SHATTERED_PEAKS,SharedGlobals.Faction.FORASKEN_WASTES),
	/**
	 * Sits among the mixed pairs but passes SUNDERED_LANDS twice.
	 */
	SL_SL(SharedGlobals.Faction.SUNDERED_LANDS,SharedGlobals.Faction.SUNDERED_LANDS),
	SL_UD(SharedGlobals.Faction.SUNDERED_LANDS,SharedGlobals.Faction.UNDERDEPTHS),
	SL_FW(SharedGlobals.Faction.SUNDERED_LANDS,SharedGlobals.Faction.FORASKEN_WASTES),
	UD_FW(SharedGlobals.Faction.UNDERDEPTHS,SharedGlobals.Faction.FORASKEN_WASTES),
	
	/**
	 * A null second faction marks a bonus tied to one faction only.
	 */
	HALF_IS(SharedGlobals.Faction.IRONFIST_STRONGHOLD, null),
	HALF_KF(SharedGlobals.Faction.KITHIR_FOREST, null),
	HALF_FS(SharedGlobals.Faction.FORGLAR_SWAMP, null),
	HALF_ST(SharedGlobals.Faction.SAVAGE_TUNDRA, null),
	HALF_SP(SharedGlobals.Faction.SHATTERED_PEAKS, null),
	HALF_SL(SharedGlobals.Faction.SUNDERED_LANDS, null),
	HALF_UD(SharedGlobals.Faction.UNDERDEPTHS, null),
	HALF_FW(SharedGlobals.Faction.FORASKEN_WASTES, null),
	
	/**
	 * Both factions are null here, the only constant with no faction.
	 */
	NONE(null,null);
	
	FactionBonus(SharedGlobals.Faction one, SharedGlobals.Faction two) {
	}
}

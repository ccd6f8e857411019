/*
 * Keeps a fixed table of which handling strategies each api string supports, grouped by module
 * name, and answers lookups on it. The strategies are "ban", "cache_only", "memory" and "storage".
 * The init block fills the table once, before any lookup can run. getSupportStrategy reads one
 * module/api entry and always puts "normal" first. getSupportGeneralStrategy builds on that list
 * and turns it into GeneralRule combinations, where a rule is added only when every strategy it
 * needs is present.
 */
package com.tencent.qmethod.monitor.config

/**
 * Being an object, its init block runs on first access, so either lookup method already sees the
 * complete table.
 */
object CheckRuleHelper {


    /**
     * The outer key is the module name and the inner key is the api string. updateSupportStrategy
     * is the only writer, and the two lookup methods only read it.
     */
    private val supportedStrategy = mutableMapOf<String, Map<String, List<String>>>()

    init {
        // Must run before any lookup, otherwise every query would fall through to the
        // "normal"-only default.
        updateSupportStrategy()
    }

    /**
     * Each assignment replaces the whole module entry, so a second call would just rewrite the
     * same values. The same api string can appear under several modules, for example under sms,
     * mediaFile and contact, and each module keeps its own independent list.
     */
    private fun updateSupportStrategy() {
        // 使用对应api名称所支持的规则
        supportedStrategy["recorder"] = mapOf(
            "MR#STRT" to listOf("ban"),
            "AR#STRT_REC" to listOf("ban"),
            "AR#STRT_REC#M" to listOf("ban"),
            "MR#SET_AUD_SRC#I" to listOf("ban")
        )
        supportedStrategy["sms"] = mapOf(
            "SM#SE_TX_MESS#SSSPP" to listOf("ban"),
            "SM#SE_TX_MESS#SSSPPL" to listOf("ban"),
            "CR#QUERY_CON#U[SBC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SSC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SS" to listOf("ban", "cache_only", "memory")
        )
        supportedStrategy["mediaFile"] = mapOf(
            "CR#QUERY_CON#U[SBC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SSC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SS" to listOf("ban", "cache_only", "memory")
        )
        supportedStrategy["camera"] = mapOf(
            "CAMM#OPN_CAM#SCH" to listOf("ban"),
            "CAMM#OPN_CAM#SES" to listOf("ban"),
            "CAM#OPN" to listOf("ban"),
            "CAM#OPN#I" to listOf("ban"),
            "MR#SET_VID_SRC#I" to listOf("ban"),
            "CAM#TAKE_PIC#SPP" to listOf("ban"),
            "CAM#TAKE_PIC#SPPP" to listOf("ban")
        )
        supportedStrategy["clipboard"] = mapOf(
            "CM#SET_PRI_CLIP#C" to listOf("ban"),
            "CM#CL_PRI_CLIP" to listOf("ban"),
            "CM#G_PRI_DESC" to listOf("ban"),
            "CM#G_PRI_CLIP_DESC" to listOf("ban"),
            "CM#HAS_PRI_CLIP" to listOf("ban"),
            "CM#G_TXT" to listOf("ban"),
            "CM#SET_TXT" to listOf("ban"),
            "CM#HAS_TXT" to listOf("ban"),
            "CM#AD_CLIP_LIS" to listOf("ban"),
            "CM#REM_CLIP_LIS" to listOf("ban")
        )
        supportedStrategy["contact"] = mapOf(
            "CR#QUERY_CON#U[SBC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SSC" to listOf("ban", "cache_only", "memory"),
            "CR#QUERY_CON#U[SS[SS" to listOf("ban", "cache_only", "memory")
        )
        // In this module nearly every api also allows "storage", which unlocks the storage-based
        // GeneralRule combinations. The entries listing only "ban" or omitting "storage" get fewer
        // combinations.
        supportedStrategy["device"] = mapOf(
            "TM#G_DID" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_DID#I" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_IM" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_IM#I" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_LI_NUM" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_SIM_SE_NUM" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_SID" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_SIM_OP" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_NWK_OP" to listOf("ban", "cache_only", "memory", "storage"),
            "SE#G_AID" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_MID" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_MID#I" to listOf("ban", "cache_only", "memory", "storage"),
            "BU#MODEL" to listOf("ban", "cache_only", "memory", "storage"),
            "BU#SER" to listOf("ban", "cache_only", "memory", "storage"),
            "OAID#OPPO" to listOf("ban"),
            "UU#GUID" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_UICC_INFO" to listOf("ban", "cache_only", "memory")
        )
        supportedStrategy["sensor"] = mapOf(
            "SM#G_S" to listOf("ban", "cache_only", "memory"),
            "SM#G_SL#I" to listOf("ban", "cache_only", "memory"),
            "SM#G_DSL#I" to listOf("ban", "cache_only", "memory"),
            "SM#G_DS#I" to listOf("ban", "cache_only", "memory"),
            "SM#G_DS#IB" to listOf("ban", "cache_only", "memory"),
            "SM#RL#SI" to listOf("ban"),
            "SM#RL#SII" to listOf("ban"),
            "SM#RL#SSI" to listOf("ban"),
            "SM#RL#SSII" to listOf("ban"),
            "SM#RL#SSIH" to listOf("ban"),
            "SM#RL#SSIIH" to listOf("ban"),
            "SM#RTL#TS" to listOf("ban"),
            "SM#RDSC#D" to listOf("ban"),
            "SM#RDSC#DH" to listOf("ban")
        )
        supportedStrategy["appinfo"] = mapOf(
            "PM#G_IN_PKGS" to listOf("ban", "cache_only", "memory"),
            "PM#G_IN_APPS" to listOf("ban", "cache_only", "memory"),
            "PM#QUERY_INT_ACT" to listOf("ban"),
            "PM#G_PKG_INFO_N" to listOf("ban"),
            "PM#G_PKG_INFO_VP" to listOf("ban"),
            "PM#G_LAU_INT_FOR_PKG" to listOf("ban", "cache_only", "memory"),
            "AM#G_RN_A_PC" to listOf("ban", "cache_only", "memory")
        )
        supportedStrategy["location"] = mapOf(
            "WM#G_CON_INFO" to listOf("ban", "cache_only", "memory", "storage"),
            "LM#G_LAST_KL" to listOf("ban", "cache_only", "memory"),
            "LM#REQ_LOC_UP#SLFL" to listOf("ban"),
            "LM#REQ_LOC_UP#SLFLL" to listOf("ban"),
            "LM#REQ_LOC_UP#LFCLL" to listOf("ban"),
            "LM#REQ_LOC_UP#SLFP" to listOf("ban"),
            "LM#REQ_LOC_UP#LFCP" to listOf("ban"),
            "LM#REQ_SIN_UP#SLL" to listOf("ban"),
            "LM#REQ_SIN_UP#CLL" to listOf("ban"),
            "LM#REQ_SIN_UP#SP" to listOf("ban"),
            "LM#REQ_SIN_UP#CP" to listOf("ban"),
            "TM#G_CELL_LOC" to listOf("ban", "cache_only", "memory"),
            "TM#G_ALL_CI" to listOf("ban", "cache_only", "memory"),
            "TM#REQ_CELL_UP#EC" to listOf("ban"),
            "TM#REQ_NW_SC#REC" to listOf("ban", "cache_only", "memory"),
            "BLS#STRT_SC#S" to listOf("ban"),
            "BLS#STRT_SC#LSS" to listOf("ban"),
            "BLS#STRT_SC#LSP" to listOf("ban"),
            "BA#STRT_DIS_COV" to listOf("ban"),
            "BA#STRT_LE_SC#L" to listOf("ban"),
            "BA#STRT_LE_SC#UL" to listOf("ban"),
            "TM#G_SER_STATE" to listOf("ban", "cache_only", "memory"),
            "TM#LIS#PI" to listOf("ban"),
            "GCL#G_CID" to listOf("ban", "cache_only", "memory", "storage"),
            "CCL#G_BASE_STAT_ID" to listOf("ban", "cache_only", "memory", "storage"),
            "CIT#G_CID" to listOf("ban", "cache_only", "memory", "storage"),
            "CIW#G_CID" to listOf("ban", "cache_only", "memory", "storage"),
            "CIL#G_CI" to listOf("ban", "cache_only", "memory", "storage"),
            "LM#RE_UP#L" to listOf("ban"),
            "LM#RE_UP#P" to listOf("ban"),
            "LP#REQ_NET" to listOf("ban"),
            "LP#REQ_SAT" to listOf("ban"),
            "LP#REQ_CELL" to listOf("ban"),
            "LOC#G_ACC" to listOf("ban", "cache_only", "memory"),
            "LM#AD_GPS_LIS" to listOf("ban")
        )
        supportedStrategy["network"] = mapOf(
            "NI#G_NET_INT" to listOf("ban", "cache_only", "memory"),
            "WI#G_MA_ADDR" to listOf("ban", "cache_only", "memory", "storage"),
            "NI#G_HW_ADDR" to listOf("ban", "cache_only", "memory", "storage"),
            "NI#G_INET_ADDR" to listOf("ban"),
            "NI#G_IF_ADDR" to listOf("ban"),
            "WI#G_SSID" to listOf("ban", "cache_only", "memory", "storage"),
            "WI#G_BSSID" to listOf("ban", "cache_only", "memory", "storage"),
            "WI#G_IP_ADDR" to listOf("ban", "cache_only", "memory", "storage"),
            "WM#STRT_SC" to listOf("ban"),
            "WM#G_SC_RES" to listOf("ban", "cache_only", "memory", "storage"),
            "TM#G_NET_TYPE" to listOf("ban", "cache_only", "memory"),
            "TM#G_NET_TYPE#I" to listOf("ban", "cache_only", "memory"),
            "TM#G_DA_NET_TYPE#I" to listOf("ban", "cache_only", "memory"),
            "TM#G_DA_NET_TYPE" to listOf("ban", "cache_only", "memory"),
            "NI#G_TYPE" to listOf("ban", "cache_only", "memory"),
            "NI#G_SUB_TYPE" to listOf("ban", "cache_only", "memory"),
            "NI#G_TY_NAME" to listOf("ban", "cache_only", "memory"),
            "NC#HAS_TRANS" to listOf("ban", "cache_only", "memory"),
            "BA#G_ADDR" to listOf("ban", "cache_only", "memory"),
            "WM#G_CON_NET" to listOf("ban", "cache_only", "memory"),
            "WM#G_D_INFO" to listOf("ban", "cache_only", "memory"),
            "NI#GET_EXT_INFO" to listOf("ban", "cache_only", "memory", "storage"),
            "WI#TO_STR" to listOf("ban", "cache_only", "memory", "storage")
        )

        // The empty list makes this api report only "normal" and only
        // BACK_NORMAL_AND_FRONT_NORMAL, which is the same answer an unknown api gets.
        supportedStrategy["permission"] = mapOf(
            "ACT#REQ_PER#SI" to emptyList()
        )


    }

    /**
     * Worked example: an api supporting ban, cache_only and memory (no storage) gives 1 base rule,
     * then 2 from ban, 3 from memory (including BACK_BAN_AND_FRONT_CACHE) and 3 from cache_only
     * (including BACK_CACHE_ONLY_AND_FRONT_CACHE), so 9 rules. Adding storage contributes 3 more,
     * for 12. A ban-only api gives 3.
     */
    fun getSupportGeneralStrategy(module: String, api: String): List<GeneralRule> {
        val strategy = getSupportStrategy(module, api)
        // The base rule is added unconditionally, so the result is never empty, even for unknown
        // modules or apis. The "normal" entry in strategy is never tested.
        val generalRuleList = mutableListOf(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL)
        // Both rules with a ban background are gated here. BACK_BAN_AND_FRONT_STORAGE and
        // BACK_BAN_AND_FRONT_CACHE are gated later, because they also need "storage" or "memory".
        if (strategy.contains("ban")) {
            generalRuleList.add(GeneralRule.BACK_BAN_AND_FRONT_BAN)
            generalRuleList.add(GeneralRule.BACK_BAN_AND_FRONT_NORMAL)
        }
        // The nested checks add combinations only when both strategies they mix are supported.
        // This keeps a rule from being offered for an api that lacks one side of it.
        if (strategy.contains("storage")) {
            generalRuleList.add(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE)
            if (strategy.contains("ban")) {
                generalRuleList.add(GeneralRule.BACK_BAN_AND_FRONT_STORAGE)
            }
            if (strategy.contains("cache_only")) {
                generalRuleList.add(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
            }
        }
        // BACK_CACHE_AND_FRONT_NORMAL depends only on "memory", while BACK_BAN_AND_FRONT_CACHE
        // also needs "ban".
        if (strategy.contains("memory")) {
            generalRuleList.add(GeneralRule.BACK_CACHE_AND_FRONT_CACHE)
            generalRuleList.add(GeneralRule.BACK_CACHE_AND_FRONT_NORMAL)
            if (strategy.contains("ban")) {
                generalRuleList.add(GeneralRule.BACK_BAN_AND_FRONT_CACHE)
            }
        }
        // Each branch adds each enum value at most once, so the list has no duplicates. Its order
        // follows the order of these checks, not the order of the strategy list.
        if (strategy.contains("cache_only")) {
            generalRuleList.add(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL)
            generalRuleList.add(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY)
            if (strategy.contains("memory")) {
                generalRuleList.add(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE)
            }
        }
        return generalRuleList
    }

    /**
     * The result has "normal" at index 0, followed by the table's strategies in their listed
     * order. For example, "TM#G_DID" under "device" gives normal, ban, cache_only, memory,
     * storage.
     */
    fun getSupportStrategy(module: String, api: String): List<String> {
        val supportedList =
            supportedStrategy[module]?.get(api)?.toMutableList() ?: return listOf("normal")
        // Inserting at the front rather than appending keeps "normal" first even when the table's
        // list is empty.
        supportedList.add(0, "normal")
        return supportedList
    }

}

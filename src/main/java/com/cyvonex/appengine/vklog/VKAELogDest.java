package com.cyvonex.appengine.vklog;

/**
 * Bit flags for log destinations; each combined value is the OR of its single flags. For example,
 * DEST_CF is 0x1|0x2 = 0x3, and DEST_CSFA is 0xF.
 */
public enum VKAELogDest {
    /** log 打印到 Console */
    DEST_C(0x1),
    /** log 打印到 File */
    DEST_F(0x2),
    /** log 打印到 SA */
    DEST_S(0x4),
    /** log 打印到 Apm */
    DEST_A(0x8),
    /** log 打印到 Console 以及 File */
    DEST_CF(DEST_C.getValue() | DEST_F.getValue()),
    /** log 打印到 Console 以及 SA */
    DEST_CS(DEST_C.getValue() | DEST_S.getValue()),
    /** log 打印到 Console 以及 Apm */
    DEST_CA(DEST_C.getValue() | DEST_A.getValue()),
    /** log 打印到 File 以及 SA */
    DEST_FS(DEST_F.getValue() | DEST_S.getValue()),
    /** log 打印到 File 以及 Apm */
    DEST_FA(DEST_F.getValue() | DEST_A.getValue()),
    /** log 打印到 SA 以及 Apm */
    DEST_SA(DEST_S.getValue() | DEST_A.getValue()),
    /** log 打印到 Console ,File 以及 SA */
    DEST_CFS(DEST_C.getValue() | DEST_F.getValue() | DEST_S.getValue()),
    /** log 打印到 Console ,File 以及 Apm */
    DEST_CFA(DEST_F.getValue() | DEST_A.getValue() | DEST_C.getValue()),
    /** log 打印到 Console ,Apm 以及 SA */
    DEST_CAS(DEST_C.getValue() | DEST_A.getValue() | DEST_S.getValue()),
    /** log 打印到 File ,SA 以及 Apm */
    DEST_FSA(DEST_F.getValue() | DEST_A.getValue() | DEST_S.getValue()),
    /** log 打印到 Console ,File ,SA 以及 Apm */
    DEST_CSFA(DEST_C.getValue() | DEST_F.getValue() | DEST_S.getValue() | DEST_A.getValue());

    private int value;

    VKAELogDest(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

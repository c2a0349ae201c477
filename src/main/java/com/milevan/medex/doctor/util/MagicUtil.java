/*
 * Maps product names to a display alias and to a score code through fixed switch tables. Any name
 * not listed gives an empty string.
 */
package com.milevan.medex.doctor.util;

public class MagicUtil {

    /**
     * 预约产品代号别名
     * @param pcname 产品名称
     * @return 产品代号别名
     */
    public static String getProductAlias(String pcname){
        String pcnameAlias = "";
        // A switch on a null String throws NullPointerException, so pcname must not be null. 特需病床
        // and 特需手术 are renamed, and the other listed names map to themselves.
        switch (pcname) {
            case "视频会诊":
                pcnameAlias = "视频会诊";
                break;
            case "特需门诊":
                pcnameAlias = "特需门诊";
                break;
            case "专家会诊":
                pcnameAlias = "专家会诊";
                break;
            case "特需病床":
                pcnameAlias = "预约病床";
                break;
            case "特需手术":
                pcnameAlias = "预约手术";
                break;
            case "专家主刀":
                pcnameAlias = "专家主刀";
                break;
            default:
                break;
        }
        return pcnameAlias;
    }

    /**
     * 默认得分代号
     */
    public static String getReturnScoreCode(String pcname){
        String returnScoreCode = "";
        // 视频会诊 has no case here, so it gets an empty code even though getProductAlias knows it.
        switch (pcname) {
            case "专家主刀":
                returnScoreCode = "YYZDR";
                break;
            case "专家会诊":
                returnScoreCode = "YYHZR";
                break;
            case "特需手术":
                returnScoreCode = "YYSSR";
                break;
            case "特需病床":
                returnScoreCode = "YYBCR";
                break;
            case "特需门诊":
                returnScoreCode = "ZJDYR";
                break;
            default:
                break;
        }
        return returnScoreCode;
    }
}

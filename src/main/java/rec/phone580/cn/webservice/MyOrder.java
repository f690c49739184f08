/*
 * Mutable order record with a Long id and one private field per order attribute, read and written
 * only through plain getters and setters. It mirrors WebOrder's fields, but keeps the succeeded,
 * failed and repeated app lists as flat strings instead of a nested APP_INSTALL_INFO. It also adds
 * COMMIT_LOCAL_DATE and FAIL_COUNT. Field initialisers run under all three constructors before the
 * constructor body and give the same defaults as WebOrder. Only the no-argument constructor stamps
 * LOCAL_DATE.
 */
package rec.phone580.cn.webservice;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class MyOrder {

    /**
     * Null until set by the id constructor, the all-argument constructor or setId; the no-argument
     * constructor leaves it null.
     */
    private Long id;
    private String WORK_ORDER_ID;
    private String CUST_NO;
    private String CUST_NAME;
    private String PAY_NO;
    /**
     * SERVICE_ID, MODEL_ID, CLIENT_TYPE and RUN_OPER_SYSTEM start as fixed strings that match
     * WebOrder's initialisers. The no-argument and id constructors keep them; the all-argument
     * constructor replaces them with whatever it receives.
     */
    private String SERVICE_ID = "3";
    private String PAY_METHOD;
    /**
     * PAY_RATE, IS_MONTH_CYCLE and IS_OFFLINE_ORDER are boxed Integers that start at 0. They
     * become null if null is passed to the all-argument constructor or their setters, and their
     * getters then return null rather than 0.
     */
    private Integer PAY_RATE = 0;
    private Integer IS_MONTH_CYCLE = 0;
    private String REMARK;
    private String OPER_USER_ID;
    private String MODEL_ID = "187";
    private String IMEI;
    private String CURR_SYSTEM_VERSION;
    private String RUN_OPER_SYSTEM = "android";
    private Integer IS_OFFLINE_ORDER = 0;
    /**
     * Start as empty strings, so a fresh order reports no succeeded, failed or repeated apps
     * instead of null.
     */
    private String SUCCEE_APPS = "";
    private String FAIL_APPS = "";
    private String REPEAT_APPS = "";
    private String LOCAL_DATE;
    /**
     * A primitive int behind Integer accessors: it is never null and reads as 0 until set. Its
     * getter boxes the value, and passing null to its setter or to the all-argument constructor
     * throws NullPointerException while unboxing.
     */
    private int IS_LOCAL_DATE_ERROR;
    private String SUB_OPER_USER_ID;
    private String CLIENT_TYPE = "19";
    private String MOBILE_MAC_ADDR;
    private String MOBILE_INST_ID;
    private String LEV_CHANNEL_ID;
    private String IMSI;
    private String MOBILE_NUM;
    private String CLIENT_IP;
    private String CLIENT_MAC;
    private String PROD_RUN_VERSION;
    private String COMMIT_LOCAL_DATE;
    private String F03;
    private String F05;
    private String F04;
    private String DOWNLOAD_APPS;
    private String DOWNLOAD_APPRPS;
    private String MOBILE_CID;
    /**
     * Also a primitive that reads as 0 until set. The all-argument constructor takes it as an
     * Integer and unboxes it, so a null there throws NullPointerException, while its getter and
     * setter use int directly.
     */
    private int FAIL_COUNT;

    public MyOrder(){
        // Formats the current time in the default time zone with the pattern yyyy-MM-dd HH:mm:ss.
        // For example, seven seconds past 9:05 in the morning gives the time part 09:05:07. The
        // java.sql.Date is built from the full millisecond value, so the time of day is printed,
        // not only the date.
        setLOCAL_DATE(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
    }

    public MyOrder(Long id) {
        // Sets only id; LOCAL_DATE stays null and every other field keeps its initialiser value.
        this.id = id;
    }

    public MyOrder(Long id, String WORK_ORDER_ID, String CUST_NO, String CUST_NAME, String PAY_NO, String SERVICE_ID, String PAY_METHOD, Integer PAY_RATE, Integer IS_MONTH_CYCLE, String REMARK, String OPER_USER_ID, String MODEL_ID, String IMEI, String CURR_SYSTEM_VERSION, String RUN_OPER_SYSTEM, Integer IS_OFFLINE_ORDER, String SUCCEE_APPS, String FAIL_APPS, String REPEAT_APPS, String LOCAL_DATE, Integer IS_LOCAL_DATE_ERROR, String SUB_OPER_USER_ID, String CLIENT_TYPE, String MOBILE_MAC_ADDR, String MOBILE_INST_ID, String LEV_CHANNEL_ID, String IMSI, String MOBILE_NUM, String CLIENT_IP, String CLIENT_MAC, String PROD_RUN_VERSION, String COMMIT_LOCAL_DATE, String F03, String F05, String F04, String DOWNLOAD_APPS, String DOWNLOAD_APPRPS, String MOBILE_CID, Integer FAIL_COUNT) {
        // Copies every argument as given, overwriting the field defaults even with null.
        // IS_LOCAL_DATE_ERROR and FAIL_COUNT are unboxed from Integer arguments, so a null for
        // either throws before the object is complete.
        this.id = id;
        this.WORK_ORDER_ID = WORK_ORDER_ID;
        this.CUST_NO = CUST_NO;
        this.CUST_NAME = CUST_NAME;
        this.PAY_NO = PAY_NO;
        this.SERVICE_ID = SERVICE_ID;
        this.PAY_METHOD = PAY_METHOD;
        this.PAY_RATE = PAY_RATE;
        this.IS_MONTH_CYCLE = IS_MONTH_CYCLE;
        this.REMARK = REMARK;
        this.OPER_USER_ID = OPER_USER_ID;
        this.MODEL_ID = MODEL_ID;
        this.IMEI = IMEI;
        this.CURR_SYSTEM_VERSION = CURR_SYSTEM_VERSION;
        this.RUN_OPER_SYSTEM = RUN_OPER_SYSTEM;
        this.IS_OFFLINE_ORDER = IS_OFFLINE_ORDER;
        this.SUCCEE_APPS = SUCCEE_APPS;
        this.FAIL_APPS = FAIL_APPS;
        this.REPEAT_APPS = REPEAT_APPS;
        this.LOCAL_DATE = LOCAL_DATE;
        this.IS_LOCAL_DATE_ERROR = IS_LOCAL_DATE_ERROR;
        this.SUB_OPER_USER_ID = SUB_OPER_USER_ID;
        this.CLIENT_TYPE = CLIENT_TYPE;
        this.MOBILE_MAC_ADDR = MOBILE_MAC_ADDR;
        this.MOBILE_INST_ID = MOBILE_INST_ID;
        this.LEV_CHANNEL_ID = LEV_CHANNEL_ID;
        this.IMSI = IMSI;
        this.MOBILE_NUM = MOBILE_NUM;
        this.CLIENT_IP = CLIENT_IP;
        this.CLIENT_MAC = CLIENT_MAC;
        this.PROD_RUN_VERSION = PROD_RUN_VERSION;
        this.COMMIT_LOCAL_DATE = COMMIT_LOCAL_DATE;
        this.F03 = F03;
        this.F05 = F05;
        this.F04 = F04;
        this.DOWNLOAD_APPS = DOWNLOAD_APPS;
        this.DOWNLOAD_APPRPS = DOWNLOAD_APPRPS;
        this.MOBILE_CID = MOBILE_CID;
        this.FAIL_COUNT = FAIL_COUNT;
    }

    public String getCLIENT_IP() {
        return CLIENT_IP;
    }

    public String getCLIENT_MAC() {
        return CLIENT_MAC;
    }

    public String getCLIENT_TYPE() {
        return CLIENT_TYPE;
    }

    /**
     * Null unless the all-argument constructor or setCOMMIT_LOCAL_DATE supplied a value, since the
     * other constructors never touch it.
     */
    public String getCOMMIT_LOCAL_DATE() {
        return COMMIT_LOCAL_DATE;
    }

    public String getCURR_SYSTEM_VERSION() {
        return CURR_SYSTEM_VERSION;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public String getCUST_NO() {
        return CUST_NO;
    }

    public String getDOWNLOAD_APPRPS() {
        return DOWNLOAD_APPRPS;
    }

    public String getDOWNLOAD_APPS() {
        return DOWNLOAD_APPS;
    }

    public String getF03() {
        return F03;
    }

    public String getF04() {
        return F04;
    }

    public String getF05() {
        return F05;
    }

    public String getFAIL_APPS() {
        return FAIL_APPS;
    }

    public int getFAIL_COUNT() {
        return FAIL_COUNT;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Integer getIS_LOCAL_DATE_ERROR() {
        return IS_LOCAL_DATE_ERROR;
    }

    public Integer getIS_MONTH_CYCLE() {
        return IS_MONTH_CYCLE;
    }

    public Integer getIS_OFFLINE_ORDER() {
        return IS_OFFLINE_ORDER;
    }

    public Long getId() {
        return id;
    }

    public String getLEV_CHANNEL_ID() {
        return LEV_CHANNEL_ID;
    }

    /**
     * Null for orders built with the id constructor, since only the no-argument constructor stamps
     * it.
     */
    public String getLOCAL_DATE() {
        return LOCAL_DATE;
    }

    public String getMOBILE_CID() {
        return MOBILE_CID;
    }

    public String getMOBILE_INST_ID() {
        return MOBILE_INST_ID;
    }

    public String getMOBILE_MAC_ADDR() {
        return MOBILE_MAC_ADDR;
    }

    public String getMOBILE_NUM() {
        return MOBILE_NUM;
    }

    public String getMODEL_ID() {
        return MODEL_ID;
    }

    public String getOPER_USER_ID() {
        return OPER_USER_ID;
    }

    public String getPAY_METHOD() {
        return PAY_METHOD;
    }

    public String getPAY_NO() {
        return PAY_NO;
    }

    public Integer getPAY_RATE() {
        return PAY_RATE;
    }

    public String getPROD_RUN_VERSION() {
        return PROD_RUN_VERSION;
    }

    public String getREMARK() {
        return REMARK;
    }

    public String getREPEAT_APPS() {
        return REPEAT_APPS;
    }

    public String getRUN_OPER_SYSTEM() {
        return RUN_OPER_SYSTEM;
    }

    public String getSERVICE_ID() {
        return SERVICE_ID;
    }

    public String getSUB_OPER_USER_ID() {
        return SUB_OPER_USER_ID;
    }

    public String getSUCCEE_APPS() {
        return SUCCEE_APPS;
    }

    public String getWORK_ORDER_ID() {
        return WORK_ORDER_ID;
    }

    public void setCLIENT_IP(String CLIENT_IP) {
        this.CLIENT_IP = CLIENT_IP;
    }

    public void setCLIENT_MAC(String CLIENT_MAC) {
        this.CLIENT_MAC = CLIENT_MAC;
    }

    public void setCLIENT_TYPE(String CLIENT_TYPE) {
        this.CLIENT_TYPE = CLIENT_TYPE;
    }

    public void setCOMMIT_LOCAL_DATE(String COMMIT_LOCAL_DATE) {
        this.COMMIT_LOCAL_DATE = COMMIT_LOCAL_DATE;
    }

    public void setCURR_SYSTEM_VERSION(String CURR_SYSTEM_VERSION) {
        this.CURR_SYSTEM_VERSION = CURR_SYSTEM_VERSION;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public void setCUST_NO(String CUST_NO) {
        this.CUST_NO = CUST_NO;
    }

    public void setDOWNLOAD_APPRPS(String DOWNLOAD_APPRPS) {
        this.DOWNLOAD_APPRPS = DOWNLOAD_APPRPS;
    }

    public void setDOWNLOAD_APPS(String DOWNLOAD_APPS) {
        this.DOWNLOAD_APPS = DOWNLOAD_APPS;
    }

    public void setF03(String f03) {
        this.F03 = f03;
    }

    public void setF04(String f04) {
        this.F04 = f04;
    }

    public void setF05(String f05) {
        this.F05 = f05;
    }

    public void setFAIL_APPS(String FAIL_APPS) {
        this.FAIL_APPS = FAIL_APPS;
    }

    public void setFAIL_COUNT(int FAIL_COUNT) {
        this.FAIL_COUNT = FAIL_COUNT;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setIS_LOCAL_DATE_ERROR(Integer IS_LOCAL_DATE_ERROR) {
        this.IS_LOCAL_DATE_ERROR = IS_LOCAL_DATE_ERROR;
    }

    public void setIS_MONTH_CYCLE(Integer IS_MONTH_CYCLE) {
        this.IS_MONTH_CYCLE = IS_MONTH_CYCLE;
    }

    public void setIS_OFFLINE_ORDER(Integer IS_OFFLINE_ORDER) {
        this.IS_OFFLINE_ORDER = IS_OFFLINE_ORDER;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLEV_CHANNEL_ID(String LEV_CHANNEL_ID) {
        this.LEV_CHANNEL_ID = LEV_CHANNEL_ID;
    }

    /**
     * Replaces the constructor's timestamp as given, with no format check.
     */
    public void setLOCAL_DATE(String LOCAL_DATE) {
        this.LOCAL_DATE = LOCAL_DATE;
    }

    public void setMOBILE_CID(String MOBILE_CID) {
        this.MOBILE_CID = MOBILE_CID;
    }

    public void setMOBILE_INST_ID(String MOBILE_INST_ID) {
        this.MOBILE_INST_ID = MOBILE_INST_ID;
    }

    public void setMOBILE_MAC_ADDR(String MOBILE_MAC_ADDR) {
        this.MOBILE_MAC_ADDR = MOBILE_MAC_ADDR;
    }

    public void setMOBILE_NUM(String MOBILE_NUM) {
        this.MOBILE_NUM = MOBILE_NUM;
    }

    public void setMODEL_ID(String MODEL_ID) {
        this.MODEL_ID = MODEL_ID;
    }

    public void setOPER_USER_ID(String OPER_USER_ID) {
        this.OPER_USER_ID = OPER_USER_ID;
    }

    public void setPAY_METHOD(String PAY_METHOD) {
        this.PAY_METHOD = PAY_METHOD;
    }

    public void setPAY_NO(String PAY_NO) {
        this.PAY_NO = PAY_NO;
    }

    public void setPAY_RATE(Integer PAY_RATE) {
        this.PAY_RATE = PAY_RATE;
    }

    public void setPROD_RUN_VERSION(String PROD_RUN_VERSION) {
        this.PROD_RUN_VERSION = PROD_RUN_VERSION;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public void setREPEAT_APPS(String REPEAT_APPS) {
        this.REPEAT_APPS = REPEAT_APPS;
    }

    public void setRUN_OPER_SYSTEM(String RUN_OPER_SYSTEM) {
        this.RUN_OPER_SYSTEM = RUN_OPER_SYSTEM;
    }

    public void setSERVICE_ID(String SERVICE_ID) {
        this.SERVICE_ID = SERVICE_ID;
    }

    public void setSUB_OPER_USER_ID(String SUB_OPER_USER_ID) {
        this.SUB_OPER_USER_ID = SUB_OPER_USER_ID;
    }

    public void setSUCCEE_APPS(String SUCCEE_APPS) {
        this.SUCCEE_APPS = SUCCEE_APPS;
    }

    public void setWORK_ORDER_ID(String WORK_ORDER_ID) {
        this.WORK_ORDER_ID = WORK_ORDER_ID;
    }
}

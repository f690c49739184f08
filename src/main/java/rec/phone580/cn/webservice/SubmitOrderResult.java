/*
 * Plain holder of four public mutable string fields, with no logic.
 */
package rec.phone580.cn.webservice;

public class SubmitOrderResult {

    public String ERROR_ID;
    public String WORK_ORDER_CODE;
    public String WORK_ORDER_ID;
    public String ERROR_MESS;

}

/*
 * Public-field reply with a work order id plus an error id and message.
 */
package rec.phone580.cn.webservice;

public class WorkOrderIDInfo {

    public String WORK_ORDER_ID;
    public String ERROR_ID;
    public String ERROR_MESS;

}

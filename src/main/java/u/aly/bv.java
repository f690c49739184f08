/*
 * Sets status to SUCCESS when the JSON's "status" or "success" field equals "ok", ignoring case,
 * and to FAIL otherwise.
 */
package u.aly;

import org.json.JSONObject;

public class bv extends by
{
  public bv$a status;

  public bv(JSONObject json)
  {
    super(json);
    // Example: {"success":"OK"} gives SUCCESS.
    if ((!"ok".equalsIgnoreCase(json.optString("status"))) && (!"ok".equalsIgnoreCase(json.optString("success"))))
    {
      this.status = bv$a.FAIL;
      return;
    }
    this.status = bv$a.SUCCESS;
  }
}

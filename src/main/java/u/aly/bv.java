package u.aly;

import org.json.JSONObject;

public class bv extends by
{
  public bv$a a_5;

  public bv(JSONObject json)
  {
    super(json);
    bv$a status;
    if ((!"ok".equalsIgnoreCase(json.optString("status"))) && (!"ok".equalsIgnoreCase(json.optString("success"))))
    {
      status = bv$a.FAIL;
      this.a_5 = status;
      return;
    }
    status = bv$a.SUCCESS;
    this.a_5 = status;
  }
}

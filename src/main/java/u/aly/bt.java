package u.aly;

public class bt extends bw
{
  private static final String a_6 = bt.class.getName();

  public bv$a a(bu params)
  {
    bv response = a(params, bv.class);
    bv$a status = bv$a.FAIL;
    if (response != null)
    {
      status = response.a_5;
    }
    return status;
  }

  public void a(bu params, bt$a callback)
  {
    try
    {
      new bt$b(this, params, callback).execute(new Integer[0]);
      return;
    }
    catch (Exception exception)
    {
      br.b(a_6, "", exception);
      if (callback != null)
      {
        callback.a(bv$a.FAIL);
      }
    }
  }
}

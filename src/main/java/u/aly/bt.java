/*
 * The synchronous a returns the status of the bv produced by the inherited a(params, bv.class), or
 * FAIL when that is null. The callback form runs a new bt$b and reports FAIL if launching it
 * throws.
 */
package u.aly;

public class bt extends bw
{
  private static final String TAG = bt.class.getName();

  public bv$a a(bu params)
  {
    bv response = a(params, bv.class);
    bv$a status = bv$a.FAIL;
    if (response != null)
    {
      status = response.status;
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
      br.b(TAG, "", exception);
      if (callback != null)
      {
        callback.a(bv$a.FAIL);
      }
    }
  }
}

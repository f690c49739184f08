// Stand-in for the analytics SDK's u.aly.bt$a: told the status once a request has been sent.
package u.aly;

public interface bt$a {
	void a(bv$a status);
}

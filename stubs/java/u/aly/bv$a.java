// Stand-in for the analytics SDK's u.aly.bv$a: the status of a sent request.
package u.aly;

public enum bv$a {
	SUCCESS, FAIL
}

/*
 * Declares an empty public final class with no members.
 */
package rec.phone580.cn.stub;

public final class Placeholder {
}

// Stand-in for the library's to-string helper entry: one value in the chain that a ValueHolder prints.
package chain;

public final class ValueNode {
    public final int kind;
    public ValueNode next;
    public Object value;

    public ValueNode(int kind) {
        this.kind = kind;
    }
}

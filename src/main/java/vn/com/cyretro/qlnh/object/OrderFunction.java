/*
 * Pairs an int Id with a FunctionName and an IsVisibleInOrderList flag; the two-argument
 * constructor sets Id and name, the empty one leaves Id 0 and name null, and visibility starts
 * false either way.
 */
package vn.com.cyretro.qlnh.object;

public class OrderFunction {
    private boolean IsVisibleInOrderList;
    private int Id;
    private String FunctionName;

    public OrderFunction() {
    }

    public OrderFunction(int id, String name) {
        this.Id = id;
        this.FunctionName = name;
    }

    public boolean isVisibleInOrderList() {
        return IsVisibleInOrderList;
    }

    public void setVisibleInOrderList(boolean IsVisibleInOrderList) {
        this.IsVisibleInOrderList = IsVisibleInOrderList;
    }

    public int getId() {
        return Id;
    }

    public String getFunctionName() {
        return FunctionName;
    }
}

/*
 * Describes table shapes with no stored field; the code, name and size choices are all computed by
 * switching on the constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum TableShape {
    CIRCLE, SQUARE;

    /**
     * Code 1 is CIRCLE and 2 is SQUARE; anything else gives CIRCLE, so getValue then returns 1.
     */
    public static TableShape getTableType(int shape){
        switch (shape){
            case 1: return CIRCLE;
            case 2: return SQUARE;
        }
        return CIRCLE;
    }

    /**
     * Builds a new array on each call, so callers may change it; SQUARE adds 12 to CIRCLE's 2, 4,
     * 6, 8, 10.
     */
    public int[] getTableTemplateFollowType(){
        switch (this){
            case CIRCLE:
                return new int[]{2,4,6,8,10};
            case SQUARE:
                return new int[]{2,4,6,8,10,12};
            default:
                return new int[]{2,4,6,8,10};
        }
    }

    /**
     * A null argument throws NullPointerException from the switch instead of reaching the default.
     */
    public static String getTableTypeName(TableShape mTableType){
        switch (mTableType) {
            case CIRCLE:
                return "circle";
            case SQUARE:
                return "square";
            default:
                return "circle";
        }
    }

    public int getValue(){
        switch (this){
            case CIRCLE:
                return 1;
            case SQUARE:
                return 2;
            default:
                return 1;
        }
    }
}

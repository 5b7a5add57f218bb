/*
 * Reduces a border layout choice to a grid size. applyShape sets rows and columns from a
 * BorderShapeType, and getRows and getColumns read them back afterwards. Both stay 0 until the
 * first applyShape call.
 */
package meltavik.best.libfacestickercamera.Border;

public class BorderShape {
    int rows;
    int columns;

    /**
     * Each _SQUARE constant shares its case with the _RECTANGLE constant of the same prefix, so
     * the two give identical rows and columns.
     */
    public enum BorderShapeType {
        ONE_SINGLE_SQUARE,//1
        TWO_HORIZONTAL_SQUARE,//2
        TWO_VERTICAL_SQUARE,//3
        THREE_HORIZONTAL_SQUARE,//4
        THREE_VERTICAL_SQUARE,//5
        THREE_LEFT_SQUARE,//6
        THREE_TOP_SQUARE,//7
        FOUR_SQUARE,//8
        SIX_VERTICAL_SQUARE,//9
        FOUR_RIGHTTOP_SMALL_SQUARE,//10
        THREE_LEFTTBOTTOM_SMALL_SQUARE,//11
        TWO_BOTTOM_SMALL_SQUARE,//12
        ONE_SINGLE_RECTANGLE,
        TWO_HORIZONTAL_RECTANGLE,
        TWO_VERTICAL_RECTANGLE,
        THREE_HORIZONTAL_RECTANGLE,
        THREE_VERTICAL_RECTANGLE,
        THREE_LEFT_RECTANGLE,
        THREE_TOP_RECTANGLE,
        FOUR_RECTANGLE,
        SIX_VERTICAL_RECTANGLE,
        FOUR_RIGHTTOP_SMALL_RECTANGLE,
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
        TWO_BOTTOM_SMALL_RECTANGLE,
    }

    public BorderShape() {
    }

    public int getColumns() {
        return columns;
    }

    /**
     * rows takes the number marked beside the square constant, and columns takes the count that
     * starts the constant's name. For example, FOUR_RIGHTTOP_SMALL_RECTANGLE falls into the //10
     * case and sets rows 10, columns 4. A null type throws NullPointerException at the switch
     * before any field changes.
     */
    public void applyShape(int h, int w, BorderShapeType type) {
        switch (type) {
            case ONE_SINGLE_SQUARE:
            case ONE_SINGLE_RECTANGLE:
                rows = 1;
                columns = 1;
                break;
            case TWO_HORIZONTAL_SQUARE://2
            case TWO_HORIZONTAL_RECTANGLE:
                rows = 2;
                columns = 2;
                break;
            case TWO_VERTICAL_SQUARE://3
            case TWO_VERTICAL_RECTANGLE:
                rows = 3;
                columns = 2;
                break;
            case THREE_HORIZONTAL_SQUARE://4
            case THREE_HORIZONTAL_RECTANGLE:
                rows = 4;
                columns = 3;
                break;
            case THREE_VERTICAL_SQUARE://5
            case THREE_VERTICAL_RECTANGLE:
                rows = 5;
                columns = 3;
                break;
            case THREE_LEFT_SQUARE://6
            case THREE_LEFT_RECTANGLE:
                rows = 6;
                columns = 3;
                break;
            case THREE_TOP_SQUARE://7
            case THREE_TOP_RECTANGLE:
                rows = 7;
                columns = 3;
                break;
            case FOUR_SQUARE://8
            case FOUR_RECTANGLE:
                rows = 8;
                columns = 4;
                break;
            case SIX_VERTICAL_SQUARE://9
            case SIX_VERTICAL_RECTANGLE:
                rows = 9;
                columns = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE://10
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                rows = 10;
                columns = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE://11
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                rows = 11;
                columns = 3;
                break;
            case TWO_BOTTOM_SMALL_SQUARE://12
            case TWO_BOTTOM_SMALL_RECTANGLE:
                rows = 12;
                columns = 2;
                break;
            // Every constant has its own case, so this branch changes nothing and rows and columns
            // keep the values from the last call.
            default:
                break;
        }
    }

    public int getRows() {
        return rows;
    }
}

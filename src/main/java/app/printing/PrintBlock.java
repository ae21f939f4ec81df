/*
 * Immutable pair of a block type and its text, both fixed at construction and exposed only through
 * getters.
 */
package app.printing;

public class PrintBlock {
    private PrintBlockType blockType;
    private String content;

    public PrintBlock(PrintBlockType blockType, String content) {
        this.blockType = blockType;
        this.content = content;
    }

    public PrintBlockType getBlockType() {
        return blockType;
    }

    public String getContent() {
        return content;
    }
}

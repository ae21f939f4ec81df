package vn.com.cyretro.printerlib.enums;

/**
 * Receipt paper roll: K80 (80 mm, 576 dots) or K58 (58 mm, 384 dots).
 */
public enum Printer {
    K80(48, 576),
    K58(32, 384);

    private final int charactersPerLine;
    private final int dotsPerLine;

    Printer(int charactersPerLine, int dotsPerLine) {
        this.charactersPerLine = charactersPerLine;
        this.dotsPerLine = dotsPerLine;
    }

    /** Characters of the normal font (12 x 24 dots) that fit on one line. */
    public int getCharactersPerLine() {
        return charactersPerLine;
    }

    public int getDotsPerLine() {
        return dotsPerLine;
    }
}

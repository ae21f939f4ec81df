package vn.com.cyretro.printerlib.star;

import com.starmicronics.starioextension.StarIoExt;

/**
 * The Star printer models the app knows, found by the start of their model name: the command
 * language (emulation) each one speaks, its port settings and the width of its paper in dots.
 */
public final class StarPrinterModel {
    private static final int PAPER_2_INCH = 384;
    private static final int PAPER_3_INCH = 576;
    private static final int PAPER_4_INCH = 832;

    private static final String[] NAMES = {
            "TSP1", "TSP65", "TSP7", "TSP8", "mC-Print2", "mC-Print3", "mPOP", "SM-S2", "SM-T3", "SM-T4",
            "SM-L2", "SM-L3", "BSC10", "SP7", "FVP10", "TUP5"};
    private static final StarIoExt.Emulation[] EMULATIONS = {
            StarIoExt.Emulation.StarGraphic, StarIoExt.Emulation.StarLine, StarIoExt.Emulation.StarLine,
            StarIoExt.Emulation.StarLine, StarIoExt.Emulation.StarPRNT, StarIoExt.Emulation.StarPRNT,
            StarIoExt.Emulation.StarPRNT, StarIoExt.Emulation.EscPosMobile, StarIoExt.Emulation.EscPosMobile,
            StarIoExt.Emulation.EscPosMobile, StarIoExt.Emulation.StarPRNT, StarIoExt.Emulation.StarPRNT,
            StarIoExt.Emulation.EscPos, StarIoExt.Emulation.StarDotImpact, StarIoExt.Emulation.StarLine,
            StarIoExt.Emulation.StarLine};
    private static final int[] PAPER_SIZES = {
            PAPER_3_INCH, PAPER_3_INCH, PAPER_3_INCH, PAPER_4_INCH, PAPER_2_INCH, PAPER_3_INCH, PAPER_2_INCH,
            PAPER_2_INCH, PAPER_3_INCH, PAPER_4_INCH, PAPER_2_INCH, PAPER_3_INCH, PAPER_3_INCH, PAPER_3_INCH,
            PAPER_3_INCH, PAPER_3_INCH};

    private StarPrinterModel() {
    }

    /**
     * Index of the model whose name starts the given model name, or -1 for an unknown model.
     */
    public static int getModel(String modelName) {
        if (modelName == null) {
            return -1;
        }
        String name = modelName.trim();
        for (int i = 0; i < NAMES.length; i++) {
            if (name.regionMatches(true, 0, NAMES[i], 0, NAMES[i].length())) {
                return i;
            }
        }
        return -1;
    }

    /** The model's command language; StarPRNT for an unknown model. */
    public static StarIoExt.Emulation getEmulation(String modelName) {
        int model = getModel(modelName);
        return model == -1 ? StarIoExt.Emulation.StarPRNT : EMULATIONS[model];
    }

    /** Port settings: the mobile (SM-) printers need their own, the others none. */
    public static String getPortSettings(String modelName) {
        int model = getModel(modelName);
        if (model == -1 || !NAMES[model].startsWith("SM-")) {
            return "";
        }
        return EMULATIONS[model] == StarIoExt.Emulation.EscPosMobile ? "mini" : "Portable";
    }

    /** Paper width in dots; a 3-inch roll for an unknown model. */
    public static int getDefaultPaperSize(String modelName) {
        int model = getModel(modelName);
        return model == -1 ? PAPER_3_INCH : PAPER_SIZES[model];
    }
}

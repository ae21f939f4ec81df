// Stand-in for the android-pdf-viewer library (no registry serves it): how a page is scaled to
// the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}

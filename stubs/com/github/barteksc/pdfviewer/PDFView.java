// Stand-in for the android-pdf-viewer library (no registry serves it): a view that renders a PDF
// document with Android's PdfRenderer, one bitmap a page scaled by the fit policy, stacked from
// top to bottom and scrolled by dragging.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private static final int PAGE_SPACING = 8;
    private final List<Bitmap> pages = new ArrayList<>();
    private byte[] document;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private boolean swipeEnabled = true;
    private float offsetY;
    private float lastTouchY;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Scrolls so that the given page (from 0) starts at the top of the view. */
    public void jumpTo(int page) {
        float top = 0;
        for (int i = 0; i < page && i < pages.size(); i++) {
            top += pages.get(i).getHeight() + PAGE_SPACING;
        }
        offsetY = top;
        clampOffset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        render();
    }

    private void render() {
        for (Bitmap page : pages) {
            page.recycle();
        }
        pages.clear();
        offsetY = 0;
        if (document == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        try {
            File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(document);
            }
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        float scale = scaleOf(page.getWidth(), page.getHeight());
                        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                                Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        pages.add(bitmap);
                    }
                }
            } finally {
                file.delete();
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: a runtime without PdfRenderer's native part (the host test runtime).
            Log.e("PDFView", "Cannot render the document", e);
        }
        invalidate();
    }

    private float scaleOf(int pageWidth, int pageHeight) {
        float byWidth = (float) getWidth() / pageWidth;
        float byHeight = (float) getHeight() / pageHeight;
        switch (fitPolicy) {
            case HEIGHT:
                return byHeight;
            case BOTH:
                return Math.min(byWidth, byHeight);
            default:
                return byWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        float top = -offsetY;
        for (Bitmap page : pages) {
            if (top + page.getHeight() > 0 && top < getHeight()) {
                canvas.drawBitmap(page, (getWidth() - page.getWidth()) / 2f, top, null);
            }
            top += page.getHeight() + PAGE_SPACING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pages.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += lastTouchY - event.getY();
                lastTouchY = event.getY();
                clampOffset();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void clampOffset() {
        float total = -PAGE_SPACING;
        for (Bitmap page : pages) {
            total += page.getHeight() + PAGE_SPACING;
        }
        offsetY = Math.max(0, Math.min(offsetY, Math.max(0, total - getHeight())));
    }

    /** Settings for one document; load() shows it. */
    public class Configurator {
        private final byte[] bytes;
        private boolean swipe = true;
        private FitPolicy policy = FitPolicy.WIDTH;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enabled) {
            this.swipe = enabled;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            this.policy = fitPolicy;
            return this;
        }

        /**
         * Renders right away on the calling thread, unlike the library, whose load() decodes the
         * document in the background and shows it later.
         */
        public void load() {
            document = bytes;
            swipeEnabled = swipe;
            fitPolicy = policy;
            render();
        }
    }
}

/*
 * Handles taps on links inside a PDF shown by PDFView: a link with a URI is opened through an
 * ACTION_VIEW intent started from the view's context, otherwise a link with a page index makes the
 * viewer jump to that page.
 */
package app.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import pdfevent.LinkTap;

public class PdfLinkHandler implements LinkTapHandler {
    private static final String tag = "a";
    private PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    private void openUri(String uri) {
        Uri intentUri= Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);

        Context context = pdfView.getContext();

        // Verify if there's an activity to handle this intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.w(tag, "No activity found for URI: " + uri);
        }
    }


    @Override
    public void onLinkTap(LinkTap link) {
        String uri = link.getLink().getUri();
        Integer page = link.getLink().getPageIndex();

        // A non-empty URI takes precedence over a page index; a link with neither does nothing.
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            goToPage(page);
        }
    }

    private void goToPage(int page) {
        pdfView.jumpTo(page);
    }
}

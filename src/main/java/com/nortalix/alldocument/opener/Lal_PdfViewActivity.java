/*
 * Opens the PDF whose path arrives in the launching Intent, renders every page to a Bitmap at once
 * in onCreate, and stacks the pages as ImageViews in a vertically scrolling column. show builds
 * that Intent. An IOException while loading or rendering shows a toast and closes the screen.
 */
package com.nortalix.alldocument.opener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF's pages one below the other, rendered with pdfbox-android.
 */
public class Lal_PdfViewActivity extends AppCompatActivity {

    /**
     * path must name a readable PDF file; name only becomes the screen's title.
     */
    public static void show(Context context, String path, String name) {
        Intent intent = new Intent(context, Lal_PdfViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        ScrollView scrollView = new ScrollView(this);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        setContentView(scrollView);

        // pdfbox-android needs its resources set up with a Context before PDDocument.load runs.
        PDFBoxResourceLoader.init(getApplicationContext());
        try {
            PDDocument document = PDDocument.load(new File(getIntent().getStringExtra("path")));
            try {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    ImageView page = new ImageView(this);
                    // adjustViewBounds with a MATCH_PARENT width and a WRAP_CONTENT height keeps
                    // each page's aspect ratio at the screen's width.
                    page.setAdjustViewBounds(true);
                    // Scale 2 renders each page at twice its size in points, so a 612-point-wide
                    // page becomes a 1224-pixel bitmap; all pages stay in memory together.
                    page.setImageBitmap(renderer.renderImage(i, 2));
                    pages.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } finally {
                // Closed in finally, so a failure partway through still releases the document
                // before the catch below runs.
                document.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open the document", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}

/*
 * Shows a Word document's text in a selectable, scrolling TextView. The host sets an
 * OnGetFilePathListener and calls show; the listener answers by calling displayFile, which picks
 * the extractor from the file's lower-cased extension. Only the extracted plain text appears,
 * without formatting or images.
 */
package com.nortalix.alldocument.opener.WordView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the text of a Word document: .doc read with POI's HWPF, .docx with XWPF.
 */
public class Lal_SuperFileView2 extends FrameLayout {
    private final TextView textView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public Lal_SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scrollView = new ScrollView(context);
        textView = new TextView(context);
        textView.setPadding(24, 24, 24, 24);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        addView(scrollView);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    /**
     * Asks the listener for the file, which it hands back through displayFile.
     */
    public void show() {
        // With no listener set, show does nothing.
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // Lower-casing lets REPORT.DOCX match too; the content itself is never checked, so a
        // renamed file fails inside the extractor and is only logged.
        String name = file.getName().toLowerCase();
        Lal_TLog.d("displayFile: " + file);
        try {
            // The stream is closed in finally whether extraction succeeds or throws.
            InputStream in = new FileInputStream(file);
            try {
                if (name.endsWith(".docx")) {
                    textView.setText(new XWPFWordExtractor(new XWPFDocument(in)).getText());
                } else if (name.endsWith(".doc")) {
                    textView.setText(new WordExtractor(in).getText());
                } else {
                    Lal_TLog.e("Not a Word document: " + file);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Lal_TLog.e("Cannot read " + file + ": " + e);
        }
    }

    /**
     * Nothing is held between files, so stopping only logs.
     */
    public void onStopDisplay() {
        Lal_TLog.d("onStopDisplay");
    }

    /**
     * The view passes itself, so the listener can call displayFile on it when the file is ready.
     */
    public interface OnGetFilePathListener {
        void onGetFilePath(Lal_SuperFileView2 mSuperFileView2);
    }
}

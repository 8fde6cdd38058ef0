/*
 * Puts a TableLayout inside a HorizontalScrollView inside this vertical ScrollView, so a sheet
 * wider or taller than the screen scrolls both ways. setSheet refills the table with one TextView
 * per cell.
 */
package com.nortalix.alldocument.opener;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jxl.Sheet;

/**
 * One sheet's cells as a table, scrolling both ways.
 */
public class Lal_XlsSheetView extends ScrollView {
    private final TableLayout table;

    public Lal_XlsSheetView(Context context) {
        super(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        table = new TableLayout(context);
        horizontal.addView(table);
        addView(horizontal);
    }

    public void setSheet(Sheet sheet) {
        // Old rows are removed first, so the same view can show another sheet.
        table.removeAllViews();
        for (int r = 0; r < sheet.getRows(); r++) {
            TableRow row = new TableRow(getContext());
            // Every row gets getColumns() cells, so columns line up across rows.
            for (int c = 0; c < sheet.getColumns(); c++) {
                TextView cell = new TextView(getContext());
                // Padding is in raw pixels, not dp.
                cell.setPadding(12, 6, 12, 6);
                // jxl's getCell takes the column first, then the row.
                cell.setText(sheet.getCell(c, r).getContents());
                row.addView(cell);
            }
            table.addView(row);
        }
    }
}

package com.albetra.qrcodescan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albetra.qrcodescan.R;

import java.util.List;

/**
 * Shows the stored barcode history strings, one row per entry, using the input_history_item
 * layout.
 */
class HistoryAdapter extends ArrayAdapter<String> {
    final InputBarcodeActivity activity;
    private Context context;

    public HistoryAdapter(InputBarcodeActivity activity, Context context, List<String> objects) {
        // The resource id 0 is never used for inflation, because getView inflates its own layout.
        super(context, 0, objects);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced; a new row is inflated only when
        // there is nothing to recycle.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.input_history_item, null);
        }

        ((TextView) convertView.findViewById(R.id.input_history_record)).setText(getItem(position));
        return convertView;
    }
}

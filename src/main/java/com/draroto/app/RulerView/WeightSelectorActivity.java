/*
 * Shows two number pickers, whole kilograms from 20 to 200 and tenths from 0 to 9, seeded from the
 * incoming weight. Every change of either picker redraws the text label, and the confirm button
 * returns the two values joined as text. onCreate must bind the views before the pickers are
 * filled, because showWeight reads both pickers and writes the label.
 */
package com.draroto.app.RulerView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.Utils;

/**
 * Picks a weight in kg to one decimal, starting at the "weight" extra (float). The chosen value goes
 * back as the "weight" extra, as text such as "55.5".
 */
public class WeightSelectorActivity extends BaseActivity implements View.OnClickListener {
    private static final int MIN_KG = 20;
    private static final int MAX_KG = 200;

    private NumberPicker npInteger;
    private NumberPicker npDecimal;
    private TextView tvWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_weight_selector);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        npInteger = (NumberPicker) findViewById(R.id.np_integer);
        npDecimal = (NumberPicker) findViewById(R.id.np_decimal);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Works in tenths so that one rounding feeds both pickers: 55.5 kg gives 555, shown as 55
        // and 5; with no extra, 55.5 is used.
        int tenths = Math.round(getIntent().getFloatExtra("weight", 55.5f) * 10);
        // Clamps to the picker range: 15.0 kg becomes 200 tenths (20.0), and 250.0 kg becomes 2000
        // tenths (200.0).
        tenths = Math.max(MIN_KG * 10, Math.min(MAX_KG * 10, tenths));
        npInteger.setMinValue(MIN_KG);
        npInteger.setMaxValue(MAX_KG);
        npInteger.setValue(tenths / 10);
        npDecimal.setMinValue(0);
        npDecimal.setMaxValue(9);
        npDecimal.setValue(tenths % 10);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showWeight();
            }
        };
        npInteger.setOnValueChangedListener(listener);
        npDecimal.setOnValueChangedListener(listener);
        showWeight();
    }

    private String getWeight() {
        // Always one decimal digit, since npDecimal holds 0 to 9: 55 and 5 give "55.5".
        return npInteger.getValue() + "." + npDecimal.getValue();
    }

    private void showWeight() {
        tvWeight.setText(getWeight() + "kg");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_confirm:
                Intent data = new Intent();
                // Sent back as a String, not as the float that came in.
                data.putExtra("weight", getWeight());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}

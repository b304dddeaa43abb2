// View binding of res/layout/survey_4.xml (survey style 4), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Holds the views of one inflated survey_4 layout: two question labels, a first radio group with
 * four buttons and a second with three.
 */
public final class Survey4Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final RadioGroup radioGroup1;
    public final RadioButton option11;
    public final RadioButton option12;
    public final RadioButton option13;
    public final RadioButton option14;
    public final TextView txtQuestion2;
    public final RadioGroup radioGroup2;
    public final RadioButton option21;
    public final RadioButton option22;
    public final RadioButton option23;

    /**
     * Each view is looked up once by id under the root. Field names mirror the ids, e.g. option23
     * holds option_2_3, and an id the layout lacks leaves its field null.
     */
    private Survey4Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        radioGroup1 = rootView.findViewById(R.id.radio_group_1);
        option11 = rootView.findViewById(R.id.option_1_1);
        option12 = rootView.findViewById(R.id.option_1_2);
        option13 = rootView.findViewById(R.id.option_1_3);
        option14 = rootView.findViewById(R.id.option_1_4);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        radioGroup2 = rootView.findViewById(R.id.radio_group_2);
        option21 = rootView.findViewById(R.id.option_2_1);
        option22 = rootView.findViewById(R.id.option_2_2);
        option23 = rootView.findViewById(R.id.option_2_3);
    }

    /**
     * Returns the same root view on every call.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached with no parent, leaving the caller to place the root; the cast throws
     * unless the layout's root is a LinearLayout.
     */
    public static Survey4Binding inflate(LayoutInflater inflater) {
        return new Survey4Binding((LinearLayout) inflater.inflate(R.layout.survey_4, null, false));
    }
}

// View binding of res/layout/survey_6.xml (survey style 6), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Holds the views of one inflated survey_6 layout: two question labels, a radio group with four
 * buttons named for the first question, and three check boxes named for the second.
 */
public final class Survey6Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final RadioGroup radioGroup1;
    public final RadioButton option11;
    public final RadioButton option12;
    public final RadioButton option13;
    public final RadioButton option14;
    public final TextView txtQuestion2;
    public final CheckBox checkbox21;
    public final CheckBox checkbox22;
    public final CheckBox checkbox23;

    /**
     * Each view is found once by id under the root. Field names mirror the ids, so option12 holds
     * option_1_2 and checkbox23 holds checkbox_2_3, and a missing id leaves its field null.
     */
    private Survey6Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        radioGroup1 = rootView.findViewById(R.id.radio_group_1);
        option11 = rootView.findViewById(R.id.option_1_1);
        option12 = rootView.findViewById(R.id.option_1_2);
        option13 = rootView.findViewById(R.id.option_1_3);
        option14 = rootView.findViewById(R.id.option_1_4);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        checkbox21 = rootView.findViewById(R.id.checkbox_2_1);
        checkbox22 = rootView.findViewById(R.id.checkbox_2_2);
        checkbox23 = rootView.findViewById(R.id.checkbox_2_3);
    }

    /**
     * Returns the same root view on every call.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached with no parent; the cast throws unless the layout's root is a
     * LinearLayout.
     */
    public static Survey6Binding inflate(LayoutInflater inflater) {
        return new Survey6Binding((LinearLayout) inflater.inflate(R.layout.survey_6, null, false));
    }
}

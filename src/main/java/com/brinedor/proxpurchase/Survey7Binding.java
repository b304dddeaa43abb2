// View binding of res/layout/survey_7.xml (survey style 7), written by hand in the shape the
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
 * Holds the views of one inflated survey_7 layout: two question labels, four check boxes named for
 * the first question, and a radio group with three buttons named for the second.
 */
public final class Survey7Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final CheckBox checkbox11;
    public final CheckBox checkbox12;
    public final CheckBox checkbox13;
    public final CheckBox checkbox14;
    public final TextView txtQuestion2;
    public final RadioGroup radioGroup2;
    public final RadioButton option21;
    public final RadioButton option22;
    public final RadioButton option23;

    /**
     * Each view is found once by id under the root. Field names mirror the ids, so checkbox14
     * holds checkbox_1_4 and option21 holds option_2_1, and a missing id leaves its field null.
     */
    private Survey7Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        checkbox11 = rootView.findViewById(R.id.checkbox_1_1);
        checkbox12 = rootView.findViewById(R.id.checkbox_1_2);
        checkbox13 = rootView.findViewById(R.id.checkbox_1_3);
        checkbox14 = rootView.findViewById(R.id.checkbox_1_4);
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
     * Inflates unattached with no parent; the cast throws unless the layout's root is a
     * LinearLayout.
     */
    public static Survey7Binding inflate(LayoutInflater inflater) {
        return new Survey7Binding((LinearLayout) inflater.inflate(R.layout.survey_7, null, false));
    }
}

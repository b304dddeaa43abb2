// View binding of res/layout/survey_2.xml (survey style 2), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Holds the views of one inflated survey_2 layout: two question labels, four check boxes and one
 * text field. Its question ids use the tv_ prefix, unlike the txt_ ids of the other survey layouts
 * here.
 */
public final class Survey2Binding {
    private final LinearLayout rootView;

    public final TextView tvQuestion1;
    public final CheckBox checkbox1;
    public final CheckBox checkbox2;
    public final CheckBox checkbox3;
    public final CheckBox checkbox4;
    public final TextView tvQuestion2;
    public final EditText txtAnswer2;

    /**
     * Each view is found once by id under the root; an id missing from the layout leaves its field
     * null.
     */
    private Survey2Binding(LinearLayout rootView) {
        this.rootView = rootView;
        tvQuestion1 = rootView.findViewById(R.id.tv_question_1);
        checkbox1 = rootView.findViewById(R.id.checkbox_1);
        checkbox2 = rootView.findViewById(R.id.checkbox_2);
        checkbox3 = rootView.findViewById(R.id.checkbox_3);
        checkbox4 = rootView.findViewById(R.id.checkbox_4);
        tvQuestion2 = rootView.findViewById(R.id.tv_question_2);
        txtAnswer2 = rootView.findViewById(R.id.txt_answer_2);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached with no parent; the layout's root must be a LinearLayout or the cast
     * throws.
     */
    public static Survey2Binding inflate(LayoutInflater inflater) {
        return new Survey2Binding((LinearLayout) inflater.inflate(R.layout.survey_2, null, false));
    }
}

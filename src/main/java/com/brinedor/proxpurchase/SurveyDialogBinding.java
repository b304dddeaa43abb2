// View binding of res/layout/survey_dialog.xml (the host of every survey), written by hand in
// the shape the build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.proxads.R;

public final class SurveyDialogBinding {
    private final FrameLayout rootView;

    public final LinearLayout layoutMain;
    public final Button btnNotNow;
    public final Button btnSubmit;
    public final SurveySubmittedBinding layoutSubmitted;

    /**
     * Each view is found once. Every field is null when survey_dialog has no view with its id.
     */
    private SurveyDialogBinding(FrameLayout rootView) {
        this.rootView = rootView;
        layoutMain = rootView.findViewById(R.id.layout_main);
        btnNotNow = rootView.findViewById(R.id.btn_not_now);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        // The included layout gets its own binding. If layout_submitted is missing, that binding
        // holds a null root, and a view of another type throws here.
        layoutSubmitted = new SurveySubmittedBinding(rootView.findViewById(R.id.layout_submitted));
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SurveyDialogBinding inflate(LayoutInflater inflater) {
        // The root must be a FrameLayout, and it is inflated detached.
        return new SurveyDialogBinding((FrameLayout) inflater.inflate(R.layout.survey_dialog, null, false));
    }
}

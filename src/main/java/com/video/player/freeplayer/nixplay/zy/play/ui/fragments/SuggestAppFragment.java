/*
 * Shows one suggested app as a page: a cover image, a free badge, a title, a bulleted description
 * and a tap area that opens the app's store page and logs the click. The SuggestApp is held in a
 * field and also stored as JSON in the arguments. onCreateView decodes that JSON when the field is
 * empty, so a re-created fragment still has its data.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.SuggestApp;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

import java.util.List;

public class SuggestAppFragment extends Fragment {

    private Context mContext;
    /**
     * Null after a system re-creation until onCreateView reads it back from the arguments.
     */
    private SuggestApp mSuggestApp;

    public SuggestAppFragment() {
    }

    /**
     * The app is kept in the arguments too, as the JSON it is read from, so a system re-created
     * instance shows the same app.
     */
    public SuggestAppFragment(SuggestApp suggestApp) {
        this.mSuggestApp = suggestApp;
        Bundle args = new Bundle();
        args.putString("suggest_app", new Gson().toJson(suggestApp));
        setArguments(args);
    }

    public static SuggestAppFragment newInstance(SuggestApp suggestApp) {
        return new SuggestAppFragment(suggestApp);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggest_app, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDescription = view.findViewById(R.id.tv_description);
        ImageView imageFree = view.findViewById(R.id.image_free);
        ImageView backgroundCover = view.findViewById(R.id.background_cover);

        // The field is only empty when the no-argument constructor ran, as on re-creation; the
        // JSON saved by the other constructor is decoded instead.
        if (mSuggestApp == null && getArguments() != null) {
            mSuggestApp = new Gson().fromJson(getArguments().getString("suggest_app"), SuggestApp.class);
        }
        // With no app from either source, the inflated layout is returned with no content and no
        // click handling.
        if (mSuggestApp != null) {
            Glide.with(mContext).load(mSuggestApp.getBackgroundCoverUrl()).into(backgroundCover);
            imageFree.setVisibility(mSuggestApp.isFree() ? View.VISIBLE : View.GONE);
            tvTitle.setText(mSuggestApp.getTitle());
            // Each entry gets a "+ " prefix, and entries are separated by line breaks with none
            // after the last, so ["Fast", "Small"] becomes "+ Fast" and "+ Small" on two lines. An
            // empty list sets empty text, and a null list leaves the layout's text as it is.
            StringBuilder description = new StringBuilder();
            List<String> listDescription = mSuggestApp.getDescription();
            if (listDescription != null) {
                for (int i = 0; i < listDescription.size(); i++) {
                    description.append("+ ").append(listDescription.get(i));
                    if (i < listDescription.size() - 1) {
                        description.append("\n");
                    }
                }
                tvDescription.setText(description);

            }
            view.findViewById(R.id.view_click).setOnClickListener(v -> {
                // The store link is opened with a generic view intent, so any app that handles the
                // URL can take it; the logged event includes the app title.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSuggestApp.getGooglePlayUrl())));
                FirebaseAnalyticsUtils.putEventClick(mContext, "prox_setting", "open_suggest_app " + mSuggestApp.getTitle());
            });
        }

        return view;
    }
}

/*
 * Runs the coin shop list, where row 0 is always a fixed 7-day VIP item priced at 5000 coins and
 * every later row shows one theme from mThemes. Each theme's image, name and price come from the
 * AppConstant.Themes arrays, indexed by the theme number rather than by the row. A tap reads the
 * current balance through CoinUtils and, if it covers the price, shows a QuestionDialogBuilder
 * confirmation. Confirming lowers the stored balance, records the purchase and reports back to the
 * host through Callback. The set of owned themes is read once in the constructor and then kept
 * current in memory as themes are redeemed.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.List;
import java.util.Set;

public class CoinShopAdapter extends RecyclerView.Adapter<CoinShopAdapter.ViewHolder> {

    private Context mContext;
    private Callback mCallback;
    /**
     * Holds theme numbers used as indices into the THEMES_* arrays; row n shows mThemes.get(n -
     * 1).
     */
    private List<Integer> mThemes;
    /**
     * Owned theme numbers, loaded from CoinUtils once here; only the redeem handler below adds to
     * it, so rows bound later stay consistent without reloading.
     */
    private Set<Integer> themeRedeem;

    public CoinShopAdapter(Context context, List<Integer> themes, Callback callback) {
        mContext = context;
        mCallback = callback;
        mThemes = themes;
        themeRedeem = CoinUtils.getAllThemeRedeem(context);
        Log.d("devtag01", mThemes + " " + themeRedeem);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row 0 is the VIP item, with its name, price and picture fixed here instead of taken from
        // mThemes.
        if (position == 0) {
            holder.tvItem.setText("VIP (7 days)");
            holder.tvCoin.setText("5000");
            Glide.with(mContext).load(R.drawable.bg_item_vip).into(holder.ivPicture);
            holder.itemView.setOnClickListener(view -> {
                // The balance is captured when the row is tapped, and the OK handler subtracts
                // from this captured value, e.g. 6200 becomes 1200.
                int coin = CoinUtils.getTotalCoin(mContext);
                if (coin >= 5000) {
                    new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                        @Override
                        public void onOkClick() {
                            CoinUtils.setTotalCoin(mContext, coin - 5000);
                            CoinUtils.redeem7DayPremium(mContext);
                            mCallback.showDialogRedeemSuccess();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).setTitle(R.string.redeem_question_vip, Utility.getColorAttr(mContext, R.attr.color_theme))
                            .setQuestion(mContext.getString(R.string.redeem_question_message_vip, 5000))
                            .build().show();
                } else Toast.makeText(mContext, "Not enough coins", Toast.LENGTH_SHORT).show();
            });
        } else {
            // The offset skips the VIP row, so position 3 shows mThemes.get(2).
            int theme = mThemes.get(position - 1);
            Glide.with(mContext).load(AppConstant.Themes.THEMES_BACKGROUND[theme]).into(holder.ivPicture);
            holder.tvItem.setText(AppConstant.Themes.THEMES_NAME[theme]);
            holder.tvCoin.setText(String.valueOf(AppConstant.Themes.THEMES_COIN[theme]));
            // An owned theme gets an "Owned" badge, and tapping it opens its settings through the
            // callback instead of offering a purchase.
            if (themeRedeem.contains(theme)) {
                holder.tvRedeem.setText("Owned");
                holder.tvRedeem.setBackgroundResource(R.drawable.bg_bonus_wheel_owner_theme);
                holder.itemView.setOnClickListener(view -> mCallback.openThemeSetting(theme));
            } else {
                holder.tvRedeem.setText("Redeem");
                holder.tvRedeem.setBackgroundResource(R.drawable.bg_bonus_wheel_number_coin);
                holder.itemView.setOnClickListener(view -> {
                    int coin = CoinUtils.getTotalCoin(mContext);
                    // Compares the balance with this theme's price; e.g. 300 coins against a price
                    // of 500 shows "Not enough coins" and no dialog.
                    if (coin >= AppConstant.Themes.THEMES_COIN[theme]) {
                        new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                            @Override
                            public void onOkClick() {
                                Toast.makeText(mContext, "Redeem success!", Toast.LENGTH_SHORT).show();
                                // The holder is updated in place instead of rebinding, and
                                // themeRedeem too, so a later rebind shows the row as owned.
                                themeRedeem.add(theme);
                                holder.tvRedeem.setText("Owned");
                                holder.tvRedeem.setBackgroundResource(R.drawable.bg_bonus_wheel_owner_theme);
                                holder.itemView.setOnClickListener(view -> mCallback.openThemeSetting(theme));
                                // The new balance is the tap-time balance minus the price; the
                                // theme is then stored as redeemed and the host is asked to
                                // refresh its coin display.
                                CoinUtils.setTotalCoin(mContext, coin - AppConstant.Themes.THEMES_COIN[theme]);
                                CoinUtils.addThemeRedeem(mContext, theme);
                                mCallback.updateCoin();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).setTitle(R.string.redeem_question, Utility.getColorAttr(mContext, R.attr.color_theme))
                                .setQuestion(mContext.getString(R.string.redeem_question_message, AppConstant.Themes.THEMES_COIN[theme]))
                                .build().show();
                    } else Toast.makeText(mContext, "Not enough coins", Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the VIP item, so an empty theme list still shows that single row.
        return mThemes.size() + 1;
    }

    /**
     * Caches the four child views of item_coin_shop so that binding skips repeated findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvItem, tvCoin, tvRedeem;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.picture);
            tvItem = itemView.findViewById(R.id.tv_item);
            tvCoin = itemView.findViewById(R.id.tv_coin);
            tvRedeem = itemView.findViewById(R.id.tv_redeem);
        }
    }

    /**
     * Hooks the host must provide for refreshing the coin display, opening settings for an owned
     * theme and confirming a VIP redemption.
     */
    public interface Callback {
        void updateCoin();

        void openThemeSetting(int theme);

        void showDialogRedeemSuccess();
    }
}

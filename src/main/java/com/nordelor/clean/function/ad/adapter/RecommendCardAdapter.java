/*
 * Adapter that shows RecommendItem cards in a RecyclerView, with an optional header view placed in
 * the second-to-last slot. getItemCount adds one slot when the header exists, getItemViewType
 * marks that slot as type 0, and toDataPosition maps adapter positions back to item indexes.
 * onCreateViewHolder wraps the header in a centering RelativeLayout or builds a fresh card, and
 * onBindViewHolder fills only cards, attaching a click handler that launches the item's component
 * or link.
 */
package com.nordelor.clean.function.ad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordelor.clean.adapter.RecyclerBaseAdapter;
import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.function.ad.view.RecommendViewCard;
import com.nordelor.clean.utils.ServiceUtils;

public class RecommendCardAdapter extends RecyclerBaseAdapter<RecommendItem> {

    /**
     * When null, the adapter is a plain one-card-per-item list with no extra slot.
     */
    private View headerView;

    public RecommendCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, type 1 a card; e.g. 3 items plus a header give 4 slots and the
        // header sits at position 2.
        return headerView != null && position == getItemCount()-2 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return items == null ? 0 : items.size();
        }

        // One slot beyond the items is reserved for the header.
        return items == null ? 1 : items.size() + 1;
    }

    /**
     * Only the last slot is shifted back by one, past the header; e.g. with 3 items and a header,
     * positions 0 and 1 map to items 0 and 1, and position 3 maps to item 2.
     */
    public int toDataPosition(RecyclerView.ViewHolder viewHolder) {
        int recyclerPosition = viewHolder.getLayoutPosition();
        if (headerView != null) {
            if (recyclerPosition == getItemCount()-1) {
                return recyclerPosition - 1;
            }
        }
        
        return recyclerPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header is wrapped in a full-width RelativeLayout so it can be centered horizontally
        // inside the row.
        if (headerView!=null && viewType == 0) {

            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(headerView, lp);

            holder = new HeaderViewHolder(relativeLayout);
        } else {
            // Every non-header row gets its own new card view.
            holder = new CardViewHolder(new RecommendViewCard(context));
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows carry no item, so only card rows are bound.
        if (getItemViewType(position) != 0) {
            final RecommendItem item = items.get(toDataPosition(holder));
            if (item != null && holder instanceof CardViewHolder) {
                CardViewHolder cholder = (CardViewHolder) holder;
                cholder.card.setCardData(item);

                cholder.card.setCardClickListener(new RecommendViewCard.CardClickListener() {
                    @Override
                    public void onCardClick() {
                        // A component takes precedence over a link; an item with neither ignores
                        // the click.
                        if (item.getComponent() != null) {
                            ServiceUtils.startComponent(context, item.getComponent());
                        } else if (item.getLink() != null){
                            ServiceUtils.openLink(context, item.getLink(), true);
                        }
                    }
                });
            }
        }
    }



    /**
     * Exposes the card so onBindViewHolder can set its data and click listener.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public RecommendViewCard card;

        public CardViewHolder(RecommendViewCard card) {
            super(card);
            this.card = card;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

}

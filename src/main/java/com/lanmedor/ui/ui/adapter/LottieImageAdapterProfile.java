/*
 * Shows a grid or list of Lottie animation choices, each drawn over its own background colour.
 * Both the animation and the colour come from the LottieAnimModel at that position: image is a raw
 * animation resource and background is a colour resource id. A tap on a row reports that row's
 * binding position to the ItemClickListener set through setClickListener. If no listener is set,
 * the tap does nothing.
 */
package com.lanmedor.ui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.data.model.LottieAnimModel;
import com.lanmedor.ui.R;

import io.embrace.android.embracesdk.internal.instrumentation.bytecode.OnClickBytecodeEntrypoint;

import java.util.List;

public class LottieImageAdapterProfile extends RecyclerView.Adapter<LottieImageAdapterProfile.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * Used as given without a copy, and must not be null, because getItemCount reads its size
     * directly.
     */
    public final List animations;
    public ItemClickListener clickListener;
    public final Context context;

    public LottieImageAdapterProfile(Context context, List<LottieAnimModel> animes) {
        this.inflater = LayoutInflater.from(context);
        this.animations = animes;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_profile_lottie_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each bind sets both the animation and the colour, so a recycled row never keeps the
        // previous choice's look.
        holder.animationView.setAnimation(((LottieAnimModel) animations.get(position)).image);

        holder.backgroundLayout.setBackgroundColor(context.getResources().getColor((((LottieAnimModel) animations.get(position)).background), null));
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final LottieAnimationView animationView;
        public final ConstraintLayout backgroundLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            animationView = itemView.findViewById(R.id.animationView);
            backgroundLayout = itemView.findViewById(R.id.mainBg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            OnClickBytecodeEntrypoint.onClick(view);
            // The binding position lets the caller index back into the same animations list it
            // passed in.
            if (clickListener != null) clickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}

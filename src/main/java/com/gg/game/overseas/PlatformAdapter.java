/*
 * Binds each PlatformInfo of the list to a row, inflating the item layout by name through
 * ResourceUtil only when no recycled row is offered. The mode is read each time a row is bound, so
 * a setMode call shows on rows only when they are bound again. The click listener is read when a
 * tap happens, so a listener set after the rows are drawn still receives taps.
 */
package com.gg.game.overseas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gg.game.overseas.bean.PlatformInfo;

import java.util.List;

/**
 * Rows of sign-in platforms: logo, name and the platform's button colour. In mode 0 (the bind
 * list) a disabled row shows dimmed; mode 1 (login and switch lists) shows every row alike. A tap
 * on any row goes to the click listener.
 */
public class PlatformAdapter extends BaseAdapter {
    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Kept by reference, so changes to the caller's list show in getCount and getView at the next
     * refresh.
     */
    private final List<PlatformInfo> platforms;
    private final Context context;
    /**
     * Defaults to 0, so rows of a disabled platform are dimmed until setMode(1) is called.
     */
    private int mode;
    private PlatformClickListener listener;

    public interface PlatformClickListener {
        void onPlatformClick(PlatformInfo info);
    }

    public PlatformAdapter(List<PlatformInfo> platforms, Context context) {
        this.platforms = platforms;
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnPlatformClickListener(PlatformClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public PlatformInfo getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the previous bind set, which is why every view below is
        // set again on each bind.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "com_gg_overseas_item_platform"), parent, false);
        }
        final PlatformInfo info = getItem(position);
        View item = view.findViewById(ResourceUtil.getViewId(context, "ll_platform_item"));
        ImageView logo = view.findViewById(ResourceUtil.getViewId(context, "iv_platform_logo"));
        TextView name = view.findViewById(ResourceUtil.getViewId(context, "tv_platform_name"));
        logo.setImageResource(info.logoRes);
        name.setText(info.platformName);
        item.setBackgroundResource(info.bgRes);
        // Alpha is set in both cases: without the 1f branch a recycled row that once showed a
        // disabled platform would stay dimmed for an enabled one.
        item.setAlpha(mode == 0 && !info.enable ? DISABLED_ALPHA : 1f);
        // A new touch listener and click listener are attached on each bind, replacing those of
        // the row's previous item.
        item.setOnTouchListener(new TouchAlphaListener());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a null listener just drops the tap.
                if (listener != null) {
                    listener.onPlatformClick(info);
                }
            }
        });
        return view;
    }
}

/*
 * Butter Knife binding for SpeakerInfoActivity. The constructor finds each required view in the
 * source view, stores it in the activity's fields and hooks the clickable ones to the activity's
 * onViewClicked; unbind undoes all of this. The clickable views are also kept in this object
 * because unbind needs them after the activity fields are cleared. Four of them have no activity
 * field at all.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

/**
 * Binds the detail fields of SpeakerInfoActivity and routes clicks on home, tv_update,
 * tv_amazon_languages, tv_amazon and tv_remove to onViewClicked; unbind() may run only once.
 */
public class SpeakerInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private SpeakerInfoActivity target;

    /**
     * Kept so unbind() can remove the click listeners.
     */
    private View homeView;

    /**
     * Like homeView, this and the three views below are kept only so unbind can remove their
     * listeners. tv_amazon is also stored in the activity's tvAmazon.
     */
    private View tvUpdateView;

    private View tvAmazonLanguagesView;

    private View tvAmazonView;

    private View tvRemoveView;

    @UiThread
    public SpeakerInfoActivity_ViewBinding(SpeakerInfoActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpeakerInfoActivity_ViewBinding(final SpeakerInfoActivity target, View source) {
        this.target = target;

        // Reused for each clickable view in turn. Each listener is set before the next view is
        // fetched into it.
        View view;
        // findRequiredViewAsType throws when the id is absent from source or the view is not of
        // the given class. A layout missing any of these ids therefore fails here, at bind time,
        // rather than at first use.
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.ivWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'ivWifi'", ImageView.class);
        target.tvSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'tvSpeaker'", TextView.class);
        target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
        target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
        target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
        target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
        target.tvFirmware = Utils.findRequiredViewAsType(source, R.id.tv_firmware, "field 'tvFirmware'", TextView.class);
        target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
        target.tvSpeakerUID = Utils.findRequiredViewAsType(source, R.id.tv_speaker_uid, "field 'tvSpeakerUID'", TextView.class);
        target.tvBluetoothVersion = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_version, "field 'tvBluetoothVersion'", TextView.class);
        // tv_amazon is both a field and a click target. It is fetched once as a plain View, then
        // cast for the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.tv_amazon, "field 'tvAmazon' and method 'onViewClicked'");
        target.tvAmazon = Utils.castView(view, R.id.tv_amazon, "field 'tvAmazon'", TextView.class);
        tvAmazonView = view;
        // DebouncingOnClickListener ignores a further click that comes before the current one has
        // been handled, so a double tap calls onViewClicked once. The clicked view is passed on so
        // onViewClicked can tell the five sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // home, tv_update, tv_amazon_languages and tv_remove need only a click handler, so none of
        // them is cast or stored in the activity.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
        tvUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_amazon_languages, "method 'onViewClicked'");
        tvAmazonLanguagesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remove, "method 'onViewClicked'");
        tvRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SpeakerInfoActivity target = this.target;
        // Checked before anything is cleared, so a repeated call throws without touching the
        // fields already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest, so the check above fails on any later call.
        this.target = null;

        // Nulls every field the constructor set, so the activity holds no views after unbind, and
        // any later use of them meets null.
        target.textView = null;
        target.ivWifi = null;
        target.tvSpeaker = null;
        target.tvNew = null;
        target.tvIp = null;
        target.tvMac = null;
        target.tvRelease = null;
        target.tvFirmware = null;
        target.tvSsid = null;
        target.tvSpeakerUID = null;
        target.tvAmazon = null;
        target.tvBluetoothVersion = null;

        // Removing each listener drops the anonymous listener that holds the activity through
        // target. The view is then nulled, so this binding keeps none of them.
        homeView.setOnClickListener(null);
        homeView = null;
        tvUpdateView.setOnClickListener(null);
        tvUpdateView = null;
        tvAmazonLanguagesView.setOnClickListener(null);
        tvAmazonLanguagesView = null;
        tvAmazonView.setOnClickListener(null);
        tvAmazonView = null;
        tvRemoveView.setOnClickListener(null);
        tvRemoveView = null;
    }
}

/*
 * List row that shows one Wi-Fi access point. onFinishInflate looks up the child views, setNetwork
 * binds a WifiAccessPoint and registers the row as its listener, and onNetworkChanged rebinds when
 * an update arrives for the same SSID. bindNetwork turns the access point's type, security, signal
 * and connection state into the type label, share badge, icons, text colours and background level.
 * setStateSummary picks the summary line from connection state, range, disabled reason and saved
 * configuration. Inflation must finish before binding, since binding writes to the looked-up
 * views.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.ButtonStateDrawableFactory;
import com.seltavio.daboo.utils.ReflectUtil;
import com.seltavio.daboo.wifi.WifiAccessPoint;
import com.seltavio.daboo.wifi.WifiLayer;
import com.seltavio.daboo.wifi.WifiListener;
import com.seltavio.daboo.wifi.WifiStateReporter;

public class WifiListItem extends LinearLayout implements WifiListener {
    /** Hidden WifiConfiguration.DISABLED_* values read by reflection, with fallbacks. */
    public static final int disabledUnknownReason = ReflectUtil.getStaticField("DISABLED_UNKNOWN_REASON",
            WifiConfiguration.class, 0);

    /**
     * setStateSummary compares a saved network's disable reason against these to pick the summary
     * text.
     */
    public static final int disabledDnsFailure = ReflectUtil.getStaticField("DISABLED_DNS_FAILURE",
            WifiConfiguration.class, 1);

    public static final int disabledDhcpFailure = ReflectUtil.getStaticField("DISABLED_DHCP_FAILURE",
            WifiConfiguration.class, 2);

    public static final int disabledAuthFailure = ReflectUtil.getStaticField("DISABLED_AUTH_FAILURE",
            WifiConfiguration.class, 3);

    public static final int disabledAssociationReject = ReflectUtil.getStaticField("DISABLED_ASSOCIATION_REJECT",
            WifiConfiguration.class, 4);

    private ImageView shareImage;
    private View shareView;
    private TextView shareText;
    private TextView typeText;    
    private TextView summaryText;
    private TextView ssidText;
    private ImageView signalImage;
    private ImageView signalTypeImage;
    private ImageView freeImage;
    /**
     * Access point last passed to setNetwork; onNetworkChanged matches updates against its SSID.
     */
    private WifiAccessPoint network;
    /**
     * The row's own background, captured at inflate; bindNetwork sets its level to 1 for an active
     * network and 0 otherwise.
     */
    private Drawable background;
    /**
     * Share-badge texts, loaded once at construction and shown for types 2 and 4.
     */
    private String beenRobbedText;
    private String robIntegralText;
    private int disabledColor;
    private int dividerColor;
    private ButtonStateDrawableFactory helper;

    public WifiListItem(Context context) {
        super(context);
        setStringAndColor(context);
        helper = new ButtonStateDrawableFactory(context);
    }

    public WifiListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStringAndColor(context);
        helper = new ButtonStateDrawableFactory(context);
    }

    /**
     * A null access point leaves the row unchanged.
     */
    private void bindNetwork(WifiAccessPoint network) {
        if (network != null) {
            // The network counts as active only when it has connection info, a state and a network
            // id other than -1.
            boolean active = network.getInfo() != null && network.getState() != null
                    && network.networkId != -1;
            // Hidden up front so that only types 2 and 4 show the share badge.
            shareView.setVisibility(View.GONE);
            // Types 1 to 3 always use green type text. Type 4 and unlisted values are green only
            // when active and grey otherwise.
            switch (network.getType()) {
            case 1:
                typeText.setText(R.string.wifi_type_dedicated);
                typeText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                break;
            case 2:
                typeText.setText(R.string.wifi_type_shared);
                typeText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                shareText.setText(beenRobbedText);
                // The badge is shown but disabled, which also stops a click listener left from an
                // earlier type-4 binding of this row from firing.
                shareView.setEnabled(false);
                shareView.setVisibility(View.VISIBLE);
                break;
            case 3:
                typeText.setText(R.string.wifi_type_free);
                typeText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                break;
            case 4:
                typeText.setText(R.string.wifi_type_unknown);
                if (active) {
                    typeText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                } else {
                    typeText.setTextColor(getContext().getResources().getColor(R.color.grey));
                }
                // Re-enabled and given a listener for this access point, since an earlier type-2
                // binding may have disabled it.
                shareView.setEnabled(true);
                shareText.setText(robIntegralText);
                shareView.setOnClickListener(new ShareViewClickListener(this, network));
                shareView.setVisibility(View.VISIBLE);
                break;
            default:
                typeText.setText(R.string.wifi_type_unknown);
                if (active) {
                    typeText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                } else {
                    typeText.setTextColor(getContext().getResources().getColor(R.color.grey));
                }
                shareView.setVisibility(View.GONE);
            }

            ssidText.setText(network.ssid);
            setStateSummary(network);
            // The lock icon is shown only for secured networks (security not 0).
            signalTypeImage.setVisibility(network.security == 0 ? View.GONE : View.VISIBLE);
            // An rssi of Integer.MAX_VALUE marks an out-of-range network, so the icons are cleared
            // instead of showing a level.
            if (network.getRssi() == Integer.MAX_VALUE) {
                signalImage.setImageDrawable(null);
                signalTypeImage.setImageDrawable(null);
                freeImage.setImageDrawable(null);
            } else {
                signalImage.setImageResource(R.drawable.wifi_signal);
                signalTypeImage.setImageResource(R.drawable.wifi_signal_lock);
                freeImage.setImageResource(R.drawable.wifi_free);

                // The image state selects the active or inactive look of the signal icon.
                signalImage.setImageState(active ? WifiAccessPoint.STATE_ACTIVE : WifiAccessPoint.STATE_INACTIVE, true);
                // The free badge needs both type 3 and an open network; a type-3 network with
                // security shows no badge.
                if (3 == network.getType() && network.security == 0) {
                    freeImage.setVisibility(View.VISIBLE);
                    if (active) {
                        freeImage.setImageState(WifiAccessPoint.FREE_STATE_ACTIVE, true);
                    } else {
                        freeImage.setImageState(WifiAccessPoint.FREE_STATE_INACTIVE, true);
                    }
                } else {
                    freeImage.setVisibility(View.GONE);
                }
                signalTypeImage.setImageState(active ? WifiAccessPoint.STATE_ACTIVE : WifiAccessPoint.STATE_INACTIVE, true);
                // The signal drawable's level comes from the access point's level.
                signalImage.setImageLevel(network.getLevel());
            }
            // Active rows get green SSID and summary text and background level 1.
            if (active) {
                ssidText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                summaryText.setTextColor(getContext().getResources().getColor(R.color.green_textcolor_normal));
                background.setLevel(1);
            } else {
                ssidText.setTextColor(getContext().getResources().getColor(R.drawable.selector_text_detail));
                summaryText.setTextColor(getContext().getResources().getColor(R.drawable.selector_text_title));
                background.setLevel(0);
            }
        }
    }

    /**
     * Sources in priority order: a live connection state, then out of range, then a disabled saved
     * configuration, then a composed description.
     */
    private void setStateSummary(WifiAccessPoint network) {
        if (network == null) {
            setSummary(null);
            return;
        }

        Context context = getContext();
        WifiConfiguration config = network.getConfig();
        if (network.getState() != null) {
            setSummary(WifiStateReporter.getSummary(context, network.getState()));
        } else if (network.getRssi() == Integer.MAX_VALUE) { // Wifi out of range
            setSummary(context.getString(R.string.wifi_not_in_range));
        } else { // In range
            if (config != null && config.status == WifiConfiguration.Status.DISABLED) {
                // The reason is read reflectively and defaults to the unknown reason, which falls
                // through to the generic message.
                int disabledReason = ReflectUtil.getField("disableReason",
                        config, Integer.valueOf(disabledUnknownReason));
                if (disabledAuthFailure == disabledReason) {
                    setSummary(context.getString(R.string.wifi_disabled_password_failure));
                } else if (disabledDhcpFailure == disabledReason
                        || disabledDnsFailure == disabledReason) {
                    setSummary(context.getString(R.string.wifi_disabled_network_failure));
                } else {
                    setSummary(context.getString(R.string.wifi_disabled_generic));
                }
            } else { // Not disabled
                // Builds up to three parts: remembered, security and WPS. The first part present
                // uses a first-item string and later parts a second-item string. A saved secured
                // network gives remembered plus the security in second-item form. An unsaved
                // secured network with WPS gives first-item security plus second-item WPS. An
                // unsaved open network without WPS gives an empty summary.
                StringBuilder summerBuilder = new StringBuilder();
                if (config != null) {
                    summerBuilder.append(context.getString(R.string.wifi_remembered));
                }

                if (network.security != 0) {
                    String security = network.getSecurityString(true);
                    String formate;
                    if (summerBuilder.length() == 0) {
                        formate = context.getString(R.string.wifi_secured_first_item);
                    } else {
                        formate = context.getString(R.string.wifi_secured_second_item);
                    }

                    summerBuilder.append(String.format(formate, security));
                }

                // WPS is mentioned only for networks without a saved configuration.
                if (config == null && network.wpsAvailable) {
                    if (summerBuilder.length() == 0) {
                        summerBuilder.append(context.getString(R.string.wifi_wps_available_first_item));
                    } else {
                        summerBuilder.append(context.getString(R.string.wifi_wps_available_second_item));
                    }
                }

                setSummary(summerBuilder.toString()); 
            }
        }
    }

    /**
     * Loads the share-badge strings and two colours once per row.
     */
    private void setStringAndColor(Context context) {
        beenRobbedText = context.getResources().getString(R.string.been_robbed);
        robIntegralText = context.getResources().getString(R.string.rob_integral);
        dividerColor = context.getResources().getColor(R.color.button_divider);
        disabledColor = context.getResources().getColor(R.color.button_disabled_color);
    }

    @Override
    public void onNetworkChanged(WifiAccessPoint wifiAccessPoint) {
        // Updates for other SSIDs are ignored. setNetwork must have run first, since the stored
        // access point's SSID is read here.
        if (wifiAccessPoint != null && WifiLayer.isSameSsid(network.ssid, wifiAccessPoint.ssid)) {
            bindNetwork(wifiAccessPoint);
        }
    }

    /**
     * item must not be null, since the row registers itself on it. The view is bound before the
     * field is stored.
     */
    public void setNetwork(WifiAccessPoint item, int viewId, int accessState) {
        bindNetwork(item);
        this.network = item;
        item.setListener(this);
    }

    /**
     * Returns whatever the summary view currently shows, including text set by setStateSummary.
     */
    public CharSequence getSummary() {
        return summaryText.getText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        typeText = (TextView) findViewById(R.id.wifi_type_text);
        summaryText = (TextView) findViewById(android.R.id.summary);
        ssidText = (TextView) findViewById(R.id.wifi_ssid_text);
        signalImage = (ImageView) findViewById(R.id.wifi_signal_image);
        signalTypeImage = (ImageView) findViewById(R.id.wifi_signal_type_image);
        shareView = findViewById(R.id.wifi_share_view);
        freeImage = (ImageView) findViewById(R.id.wifi_free_image);
        shareImage = (ImageView) findViewById(R.id.wifi_share_image);
        shareText = (TextView) findViewById(R.id.wifi_share_text);
        background = getBackground();
    }

    /**
     * Set the summary text from a string resource.
     * 
     * @param summaryResId The summary resource id.
     */
    public void setSummary(int summaryResId) {
        // getText keeps any styling in the resource text.
        summaryText.setText(getContext().getText(summaryResId));
    }

    /**
     * Set the summary text.
     * 
     * @param summary The summary text.
     */
    public void setSummary(CharSequence summary) {
        summaryText.setText(summary);
    }

    public void setSummaryVisible(boolean visible) {
        // GONE also frees the summary's space in the layout, unlike INVISIBLE.
        summaryText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

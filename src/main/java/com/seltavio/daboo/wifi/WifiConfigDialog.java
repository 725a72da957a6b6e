/*
 * Dialog that shows an access point's status, security, signal, speed and IP address as rows. It
 * can also show password fields and build a WifiConfiguration from them. mode changes the rows and
 * buttons: 1 offers Save, 2 hides the status, signal and speed rows and shows the retry text, and
 * other modes offer Connect or Disconnect. security is an index into R.array.wifi_security that
 * drives both which fields are visible and the key management chosen. onCreate must run before the
 * field, button and configuration methods, because they read contentView and passwordField. Button
 * presses and the -1010 user-password click all go to listener.
 */
package com.seltavio.daboo.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.SimpleAlertDialog;

public class WifiConfigDialog extends SimpleAlertDialog implements AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher {
    final DialogInterface.OnClickListener listener;
    private View contentView;
    public final WifiAccessPoint accessPoint;
    /**
     * The codes are 0 open, 1 WEP keys, 2 pre-shared key and 3 EAP, as used in getContentWidth.
     * onItemSelected takes this value straight from the selected position.
     */
    private int security;
    private TextView ssidField;

    private TextView passwordField;
    public final int mode;
    private WifiManager wifiManager;

    public WifiConfigDialog(Context context, DialogInterface.OnClickListener onClickListener, WifiAccessPoint accessPoint2, int mode2) {
        super(context);
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.mode = mode2;
        this.listener = onClickListener;
        this.accessPoint = accessPoint2;
        this.security = accessPoint2 == null ? 0 : accessPoint2.security;
    }

    private void addRow(ViewGroup viewGroup, int i, String str) {
        View inflate = getLayoutInflater().inflate(R.layout.wifi_dialog_row, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.name)).setText(i);
        ((TextView) inflate.findViewById(R.id.value)).setText(str);
        viewGroup.addView(inflate);
    }

    private boolean isViewVisible(View view) {
        // 0 is View.VISIBLE.
        return view != null && view.getVisibility() == 0;
    }

    private void updateSaveButton() {
        // Save is disabled if the SSID field exists and is empty. For a new network (no access
        // point, or networkId -1) it is also disabled when WEP has no password or a PSK has fewer
        // than 8 characters. For example, "abc1234" on a new PSK network disables the button.
        // Saved networks may leave the password empty.
        if ((this.ssidField != null && this.ssidField.length() == 0) || ((this.accessPoint == null || this.accessPoint.networkId == -1) && ((this.security == 1 && this.passwordField.length() == 0) || (this.security == 2 && this.passwordField.length() < 8)))) {
            getPositiveButtonView().setEnabled(false);
        } else {
            getPositiveButtonView().setEnabled(true);
        }
    }

    private void updateFieldVisibility() {
        // Open networks need no password fields at all.
        if (this.security == 0) {
            this.contentView.findViewById(R.id.fields).setVisibility(View.GONE);
            return;
        }
        if (this.mode == 2) {
            this.contentView.findViewById(R.id.retry_password).setVisibility(View.VISIBLE);
        }
        this.contentView.findViewById(R.id.fields).setVisibility(View.VISIBLE);
        // The password view is wired up once, on the first non-open security. Later calls only
        // toggle visibility.
        if (this.passwordField == null) {
            this.passwordField = (TextView) this.contentView.findViewById(R.id.password);
            this.passwordField.addTextChangedListener(this);
            ((CheckBox) this.contentView.findViewById(R.id.show_password)).setOnClickListener(this);
            View findViewById = this.contentView.findViewById(R.id.user_net_pwd);
            // The user-password row appears only outside mode 1, for an access point whose network
            // type is 2. Its clicks reach the listener as -1010.
            if (this.mode == 1 || this.accessPoint == null || this.accessPoint.getNetworkType() != 2) {
                findViewById.setVisibility(View.GONE);
            } else {
                findViewById.setVisibility(View.VISIBLE);
                findViewById.setOnClickListener(new UserPasswordClickListener(this));
            }
            if (!(this.accessPoint == null || this.accessPoint.networkId == -1)) {
                // For a saved network, an empty password means the stored key is kept.
                // getContentWidth then leaves the key unset.
                this.passwordField.setHint(R.string.wifi_unchanged);
            }
        }
        if (this.security != 3) {
            this.contentView.findViewById(R.id.eap).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public WifiConfiguration getContentWidth() {
        // A saved network in mode 0 has no edits to apply, so no configuration is built.
        if (this.accessPoint != null && this.accessPoint.networkId != -1 && this.mode == 0) {
            return null;
        }
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // With no access point, the SSID comes from the text field and is marked hidden. With
        // networkId -1, a new entry is made by quoted SSID. Otherwise the existing entry is
        // addressed by networkId and the SSID is left unset.
        if (this.accessPoint == null) {
            wifiConfiguration.SSID = WifiAccessPoint.quoteSsid(this.ssidField.getText().toString());
            wifiConfiguration.hiddenSSID = true;
        } else if (this.accessPoint.networkId == -1) {
            wifiConfiguration.SSID = WifiAccessPoint.quoteSsid(this.accessPoint.ssid);
        } else {
            wifiConfiguration.networkId = this.accessPoint.networkId;
        }
        switch (this.security) {
            case 0:
                // KeyMgmt bit 0 is NONE.
                wifiConfiguration.allowedKeyManagement.set(0);
                return wifiConfiguration;
            case 1:
                wifiConfiguration.allowedKeyManagement.set(0);
                // Auth algorithms 0 and 1 are OPEN and SHARED, so both WEP modes are allowed.
                wifiConfiguration.allowedAuthAlgorithms.set(0);
                wifiConfiguration.allowedAuthAlgorithms.set(1);
                if (this.passwordField.length() == 0) {
                    return wifiConfiguration;
                }
                int length = this.passwordField.length();
                String charSequence = this.passwordField.getText().toString();
                // Hex keys of 10, 26 or 58 digits are stored raw. For example, "0123456789" goes
                // in unquoted, while "secret" is stored with quotes as a text key.
                if ((length == 10 || length == 26 || length == 58) && charSequence.matches("[0-9A-Fa-f]*")) {
                    wifiConfiguration.wepKeys[0] = charSequence;
                    return wifiConfiguration;
                }
                wifiConfiguration.wepKeys[0] = '\"' + charSequence + '\"';
                return wifiConfiguration;
            case 2:
                // KeyMgmt bit 1 is WPA_PSK.
                wifiConfiguration.allowedKeyManagement.set(1);
                if (this.passwordField.length() == 0) {
                    return wifiConfiguration;
                }
                String charSequence2 = this.passwordField.getText().toString();
                // Exactly 64 hex digits are treated as a raw PSK. Any other text is quoted as a
                // passphrase.
                if (charSequence2.matches("[0-9A-Fa-f]{64}")) {
                    wifiConfiguration.preSharedKey = charSequence2;
                    return wifiConfiguration;
                }
                wifiConfiguration.preSharedKey = '\"' + charSequence2 + '\"';
                return wifiConfiguration;
            case 3:
                // Bits 2 and 3 are WPA_EAP and IEEE8021X.
                wifiConfiguration.allowedKeyManagement.set(2);
                wifiConfiguration.allowedKeyManagement.set(3);
                return wifiConfiguration;
            // A security index outside 0..3 yields no configuration.
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        int selectionStart = this.passwordField.getSelectionStart();
        int selectionEnd = this.passwordField.getSelectionEnd();
        // Toggle between visible and hidden password text input
        this.passwordField.setInputType((((CheckBox) view).isChecked() ? 144 : 128) | 1);
        // The cursor and selection saved above are put back after the input type change.
        Selection.setSelection(this.passwordField.getEditableText(), selectionStart, selectionEnd);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.contentView = getLayoutInflater().inflate(R.layout.wifi_dialog, (ViewGroup) null);
        setCustomView(this.contentView);
        setIcon(R.drawable.ic_dialog_info);
        Context context = getContext();
        Resources resources = context.getResources();
        // The view is already inflated and set, but without an access point the dialog closes
        // before adding any rows.
        if (this.accessPoint == null) {
            dismiss();
            return;
        }
        setTitle(this.accessPoint.ssid);
        ViewGroup viewGroup = (ViewGroup) this.contentView.findViewById(R.id.info);
        NetworkInfo.DetailedState detailedState = this.accessPoint.getDetailedState();
        if (!(detailedState == null || this.mode == 2)) {
            addRow(viewGroup, R.string.wifi_status, WifiStateReporter.describe(getContext(), detailedState));
        }
        // The security index must be a valid position in R.array.wifi_security, or this throws.
        addRow(viewGroup, R.string.wifi_security, resources.getStringArray(R.array.wifi_security)[this.accessPoint.security]);
        // -1 means there is no signal row.
        int signalIndex = this.accessPoint.getSignalIndex();
        if (!(signalIndex == -1 || this.mode == 2)) {
            addRow(viewGroup, R.string.wifi_signal, resources.getStringArray(R.array.wifi_signal)[signalIndex]);
        }
        WifiInfo wifiInfo = this.accessPoint.getWifiInfo();
        if (!(wifiInfo == null || this.mode == 2)) {
            addRow(viewGroup, R.string.wifi_speed, new StringBuilder(String.valueOf(wifiInfo.getLinkSpeed())).append(WifiInfo.LINK_SPEED_UNITS).toString());
            int ipAddress = wifiInfo.getIpAddress();
            // An address of 0 is skipped rather than shown as 0.0.0.0.
            if (ipAddress != 0) {
                addRow(viewGroup, R.string.wifi_ip_address, Formatter.formatIpAddress(ipAddress));
            }
        }
        // Fields appear for unsaved networks, and in any mode other than 0.
        if (this.accessPoint.networkId == -1 || this.mode != 0) {
            updateFieldVisibility();
        }
        if (this.mode == 1) {
            setPositiveButton(context.getString(R.string.wifi_save), this.listener, -1);
        } else {
            // Disconnect (code -3) appears only for an access point with a known state outside
            // mode 2, or one with no signal. It also requires that the access point's WifiInfo has
            // the same network id as the current connection; otherwise there is no positive
            // button. An access point in range with no state gets Connect (code -1).
            if (!(detailedState == null || this.mode == 2) || signalIndex == -1) {
                WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
                if (wifiInfo != null && connectionInfo != null && wifiInfo.getNetworkId() == connectionInfo.getNetworkId()) {
                    setPositiveButton(context.getString(R.string.wifi_disconnect), this.listener, -3, false);
                }
            } else {
                setPositiveButton(context.getString(R.string.wifi_connect), this.listener, -1);
            }
        }
        setNegativeButton(context.getString(R.string.wifi_cancel), this.listener);
        super.onCreate(bundle);
        // This covers the case where no positive button was added.
        if (isViewVisible(getPositiveButtonView())) {
            updateSaveButton();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The selected position becomes the security code directly, so list order must match 0..3.
        this.security = i;
        updateFieldVisibility();
        updateSaveButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}

/*
 * A toolbar view that drives a WebView and opens a slide-out menu of certificate-related screens.
 * The constructor inflates the toolbar layout into itself and reads the home URL and four menu
 * flags from the XML attributes. It then wires the home, back, forward and refresh buttons and
 * builds the menu items from the flags. The WebView arrives later through setWebView, which
 * installs the link-routing client and loads the home page. Every toolbar action dereferences
 * mWebView, so setWebView must run before any button is used.
 */
package com.brilalin.wooribank.nortevia.ui.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgr;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartConfig;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartInfo;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartSessionList;
import com.brilalin.wooribank.nortevia.ui.menu.XSlideMenuPanel;

import java.util.ArrayList;

public class XNavigator extends FrameLayout {
    private ImageButton mHomeImgBtn;
    private ImageButton mBackwardImgBtn;
    private ImageButton mForwardImgBtn;
    private ImageButton mRefreshImgBtn;
    private ImageButton mClientCSMImgBtn;
    private String mHomeUrl;
    private FrameLayout mMainFrameLayout;
    private WebView mWebView;
    private XSlideMenuPanel mXSlideMenuPanel;

    /**
     * These defaults are overwritten in the constructor, which falls back to the same true value
     * when an attribute is absent.
     */
    private boolean mShowSessionInfo = true;
    private boolean mShowCertMgr = true;
    private boolean mShowConfig = true;
    private boolean mShowAbout = true;

    private Context mContext;

    /**
     * Each stays null when its show flag is false, because initializeMenuPanel never creates that
     * button.
     */
    private ImageButton mCSMMenuSessionImgBtn = null;
    private ImageButton mCSMMenuCertMgrImgBtn = null;
    private ImageButton mCSMMenuConfigImgBtn = null;
    private ImageButton mCSMMenuAboutImgBtn = null;

    /**
     * attrs is dereferenced without a check, so this view must be built from layout XML. The
     * attributes are read with a null namespace, so they only match unprefixed attributes in that
     * XML.
     */
    public XNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // [start] 멤버변수 초기화
        mMainFrameLayout = (FrameLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xnavigator, this, false);
        // inflate with attachToRoot false returns the inflated root without attaching it, so
        // addView is what puts the toolbar on screen.
        addView(mMainFrameLayout);

        mContext = context;
        // [end] 멤버변수 초기화

        // [start] xml로 부터 속성을 가져옴
        mHomeUrl = attrs.getAttributeValue(null, "homeURL");
        // A missing homeURL becomes the empty string, which navigateUrl ignores, so the home
        // button and setWebView load nothing.
        if(mHomeUrl == null) {
            mHomeUrl = new String("");
        }

        // An absent flag counts as true, so only a flag written as false removes its menu button.
        mShowSessionInfo = attrs.getAttributeBooleanValue(null, "showSessionInfo", true);
        mShowCertMgr = attrs.getAttributeBooleanValue(null, "showCertMgr", true);
        mShowConfig = attrs.getAttributeBooleanValue(null, "showConfig", true);
        mShowAbout = attrs.getAttributeBooleanValue(null, "showAbout", true);
        // [end] xml로 부터 속성을 가져옴

        // [start] 멤버변수에 XML 로 선언한 Button을 연결
        mHomeImgBtn = (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_home);
        mBackwardImgBtn = (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_backward);
        mForwardImgBtn = (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_forward);
        mRefreshImgBtn = (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_refresh);
        mClientCSMImgBtn = (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_client_sm);

        mXSlideMenuPanel = (XSlideMenuPanel) mMainFrameLayout.findViewById(R.id.client_sm_panel_menu);
        // [end] 멤버변수에 XML 로 선언한 Button을 연결

        addListeners();
        // Both calls use the buttons and panel found above, so they must come after the
        // findViewById lookups.
        initializeMenuPanel();
    }

    /**
     * Replaces any WebViewClient already on the view and loads the home URL. Calling it again
     * installs a fresh client and reloads home.
     */
    public void setWebView(WebView aWebView) {
        mWebView = aWebView;

        mWebView.setWebViewClient(new XBrowserViewClient());

        navigateUrl(mHomeUrl);
    }

    /**
     * Items are added in a fixed order: session, certificate manager, config, about. For example,
     * with showCertMgr false the panel gets three buttons, [session, config, about], and
     * getCSMMenuCertMgrImgBtn returns null.
     */
    private void initializeMenuPanel() {

        ArrayList<ImageButton> result = new ArrayList<>();

        if(mShowSessionInfo) {
            ImageButton aButton = new ImageButton(getContext());
            aButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    onShowSessionInfoClick();
                }
            });
            aButton.setBackgroundResource(R.drawable.shape_csm_menu_button_session);

            result.add(aButton);
            mCSMMenuSessionImgBtn = aButton;
        }

        if(mShowCertMgr) {
            ImageButton aButton = new ImageButton(getContext());
            aButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    onCertMgrClick();
                }
            });
            aButton.setBackgroundResource(R.drawable.shape_csm_menu_button_certmgr);

            result.add(aButton);
            mCSMMenuCertMgrImgBtn = aButton;
        }

        if(mShowConfig) {
            ImageButton aButton = new ImageButton(getContext());
            aButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    onConfigClick();
                }
            });
            aButton.setBackgroundResource(R.drawable.shape_csm_menu_button_config);

            result.add(aButton);
            mCSMMenuConfigImgBtn = aButton;
        }

        if(mShowAbout) {
            ImageButton aButton = new ImageButton(getContext());
            aButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    onXecureSmartInfoClick();
                }
            });
            aButton.setBackgroundResource(R.drawable.shape_csm_menu_button_about);

            result.add(aButton);
            mCSMMenuAboutImgBtn = aButton;
        }

        // The list is handed over even when all four flags are false and it is empty.
        mXSlideMenuPanel.setMenuItems(result);
    }

    private void addListeners() {
        mHomeImgBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                navigateUrl(mHomeUrl);
            }
        });

        mBackwardImgBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                goBackward();
            }
        });

        mForwardImgBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onForward();
            }
        });

        mRefreshImgBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onRefresh();
            }
        });

        mClientCSMImgBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mXSlideMenuPanel.toggle();
            }
        });
    }

    /**
     * A null URL, "" or a whitespace-only URL such as "  " is skipped. Any other string is loaded
     * as given, untrimmed.
     */
    private void navigateUrl(String url) {
        if(url != null && !"".equals(url.trim())) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * At either end of the history, this method and onForward do nothing.
     */
    private void goBackward() {
        if( mWebView.canGoBack() == true ) {
            mWebView.goBack();
        }
    }

    private void onForward() {
        if( mWebView.canGoForward() == true ) {
            mWebView.goForward();
        }
    }

    private void onRefresh() {
        mWebView.reload();
    }

    /**
     * Each of the four menu handlers starts its screen through this view's context and then
     * collapses the panel.
     */
    private void onShowSessionInfoClick() {
        Intent aIntent = new Intent(getContext(), XecureSmartSessionList.class);
        getContext().startActivity(aIntent);

        mXSlideMenuPanel.hide();
    }

    private void onCertMgrClick() {
        Intent aIntent = new Intent(getContext(), XecureSmartCertMgr.class);
        getContext().startActivity(aIntent);

        mXSlideMenuPanel.hide();
    }

    private void onConfigClick() {
        Intent aIntent = new Intent(getContext(), XecureSmartConfig.class);
        getContext().startActivity(aIntent);

        mXSlideMenuPanel.hide();
    }

    private void onXecureSmartInfoClick() {
        Intent aIntent = new Intent(getContext(), XecureSmartInfo.class);
        getContext().startActivity(aIntent);

        mXSlideMenuPanel.hide();
    }

    public ImageButton getHomeImgBtn() {
        return mHomeImgBtn;
    }

    /**
     * Like the three getters below, this returns null when its show flag turned the button off.
     */
    public ImageButton getCSMMenuSessionImgBtn() {
        return mCSMMenuSessionImgBtn;
    }

    public ImageButton getCSMMenuCertMgrImgBtn() {
        return mCSMMenuCertMgrImgBtn;
    }

    public ImageButton getCSMMenuConfigImgBtn() {
        return mCSMMenuConfigImgBtn;
    }

    public ImageButton getCSMMenuAboutImgBtn() {
        return mCSMMenuAboutImgBtn;
    }

    /**
     * Its fields are initialised when setWebView creates the client, not when XNavigator is
     * constructed.
     */
    private class XBrowserViewClient extends WebViewClient {
        /**
         * The cast requires this view's context to be an Activity.
         */
        private Activity mContext = (Activity)getContext();
        /**
         * The lookup goes through the Activity, so it finds the toolbar buttons only if this
         * navigator is already in the Activity's content view when setWebView runs.
         */
        private ImageButton mBackwardButton = (ImageButton)mContext.findViewById(R.id.xbrowser_toolbar_backward);
        private ImageButton mForwardButton = (ImageButton)mContext.findViewById(R.id.xbrowser_toolbar_forward);

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Decides by file extension first. For example, "clip.mp4" maps to a video type and is
            // handed to an external player, while a URL without a known extension stays in the
            // WebView when it is on the current page's host, and opens in the device's browser
            // when it is not (the page may have XecureWeb).
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url));
            // Uri.getHost returns null for URLs without an authority, such as a mailto: link, so
            // those skip the same-host branch and go to the external ACTION_VIEW intent.
            String aHost = Uri.parse(url).getHost();

            if (mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("audio"))) {
                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                // Setting the MIME type along with the data lets an app be chosen by media type
                // rather than by URL scheme alone.
                aIntent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    mContext.startActivity(aIntent);
                } catch (ActivityNotFoundException e) {
                    // no app plays this type on the device: the page stays
                }
            } else if (aHost != null && aHost.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
                view.loadUrl(url);
            } else {
                // This intent leaves the app. Any scheme that is not media and not on the current
                // host ends up here.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            // Returning true means this method owns every navigation, so the same-host branch must
            // load the URL itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both this callback and doUpdateVisitedHistory refresh the buttons, so their state
            // follows history changes as well as page starts.
            updateBackForwardButton(view);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            updateBackForwardButton(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Alpha 255 is fully opaque and 128 is about half, so a dimmed button is also disabled and
         * never fires goBackward or onForward.
         */
        private void updateBackForwardButton(WebView view) {
            if (view.canGoBack()) {
                mBackwardButton.setAlpha(255);
                mBackwardButton.setEnabled(true);
            } else {
                mBackwardButton.setAlpha(128);
                mBackwardButton.setEnabled(false);
            }

            if (view.canGoForward()) {
                mForwardButton.setAlpha(255);
                mForwardButton.setEnabled(true);
            } else {
                mForwardButton.setAlpha(128);
                mForwardButton.setEnabled(false);
            }
        }
    };
}

package ixsavan.wibl.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The detail pane of the two-pane news and photos screen: shows one item's page in detailView.
 */
public class RSSDetail extends Fragment {

	private static final String TAG = "RSSDetail";

	public static RSSDetail newInstance(String url) {
		RSSDetail details = new RSSDetail();
		Bundle args = new Bundle();
		args.putString("url", url);
		details.setArguments(args);
		return details;
	}

	public String getRSSUrl() {
		return getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rssdetail, container, false);
		WebView detailView = (WebView) view.findViewById(R.id.detailView);
		// Links followed in the pane stay in the pane.
		detailView.setWebViewClient(new WebViewClient());
		detailView.loadUrl(getRSSUrl());
		return view;
	}
}
